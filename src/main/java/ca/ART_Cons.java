/*
 * Builds a covering array for a constrained parameter space by adaptive random selection. The
 * constructor starts with every tuple index unmarked, then lets the constraint object mark
 * constrained tuples and return the adjusted uncovered count. process then repeatedly takes from
 * select the candidate hitting the most unmarked tuples, appends it, and lets CoveringManage mark
 * its tuples, until the count is zero. coveredMark and unCovered are the shared state, so the
 * constructor must run before process.
 */
package ca;

import com.fc.testObject.TestCase;
import com.fc.testObject.TestCaseImplement;
import com.fc.tuple.DealTupleOfIndex;
import com.fc.tuple.Tuple;

import constraint.CA_Constraint;

import interaction.CoveringManage;
import interaction.DataCenter;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ART_Cons {
	public static final int CANNUM = 100;// 候测试样例（用来选择）的数量
	
	public int[] coveredMark;//若coveredMark[i]==1,则索引为i的tuple已经被覆盖
	public Integer unCovered;//未被覆盖的tuple的数量
	public List<int[]> coveringArray = new ArrayList<int[]>();//用于存储生成的covering array,每一个int[]表示一个测试用例
	
	public DataCenter dataCenter;
	public DealTupleOfIndex DOI;
	public CA_Constraint cons;

	public ART_Cons(DataCenter dataCenter,CA_Constraint cons){
		this.coveredMark = new int[dataCenter.coveringArrayNum];
		this.unCovered = coveredMark.length;
		this.dataCenter = dataCenter;
		this.DOI = new DealTupleOfIndex(dataCenter);//一个用来map DOI^(-1)
		this.cons = cons;
		//处理约束，将所有约束的tuple的覆盖情况标为已覆盖
		this.unCovered = cons.dealConstraint(coveredMark, unCovered);
	}
	
	public void init(){
		
	}

	/**
	 * args[0] is an output prefix, args[1] the degree appended as a subdirectory, args[2] the file
	 * name number; for example "out/", 2 and 7 write out/2/7.txt.
	 */
	public static void main(String[] args) {
		long start  = System.currentTimeMillis();
		int degree = Integer.valueOf(args[1]);
		String path = args[0] + String.valueOf(degree) + "/";
		
		//设定测试数据
		int param[] = {3,3,3,3,3,2};
		// Six parameters, five with three levels and the last with two; getOneRandom draws each
		// value from 0 to param[i]-1.
		DataCenter dataCenter = new DataCenter(param,degree);
		//************ 约束处理 **************//
		CA_Constraint cacs = new CA_Constraint();
		cacs.init(dataCenter);
		cacs.addConstraint_reify( 
			1,"=",0,
			2,"=",0,
			3,"=",0
		);
		cacs.addConstraint_reify( 
			1,"=",0,
			2,"=",0,
			0,"=",2
		);
		cacs.addConstraint_reify( 
			3,"=",1,
			0,">",0
		);
		cacs.addConstraint_reify( 
			3,"=",2,
			0,">",0
		);
		
		int i = Integer.valueOf(args[2]);
		ART_Cons art = new ART_Cons(dataCenter,cacs);
		art.process();
		// The elapsed time excludes the file writing below and is printed without a newline.
		long time = System.currentTimeMillis()-start;

		System.out.print(time);
		
		FileWriter fileWriter = null;
		String filename = path + String.valueOf(i) + ".txt";
		try {
			fileWriter = new FileWriter(filename);
			for(int[] ii:art.coveringArray) {
				for(int j: ii) {
					fileWriter.write(j+" ");
				}
				fileWriter.write("\r\n");
			}
			fileWriter.close();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}


	
	/**
	 * 返回测试样例testCase中没被覆盖的tuple的数量
	 * @param testCase 测试用例
	 * @return 未被覆盖的tuple的数量
	 */
	public int getUncovered(int[] testCase){
		// Counts the child tuples of the configured degree, built over all parameters of testCase,
		// whose coveredMark entry is still 0; select maximises this score.
		int tempCover = 0;
		
		TestCase testCaseForTuple = new TestCaseImplement(dataCenter.n);
		for(int i = 0;i<testCase.length;++i)
			testCaseForTuple.set(i, testCase[i]);
		
		Tuple tuple = new Tuple(testCase.length, testCaseForTuple);
		int[] indexset = new int[testCase.length];
		for(int i = 0;i<indexset.length;++i)
			indexset[i]=i;
		tuple.setParamIndex(indexset);
		
		List<Tuple> child = tuple.getChildTuplesByDegree(dataCenter.degree);
		for(Tuple ch:child){
			int ind = DOI.getIndexOfTuple(ch);
			if(this.coveredMark[ind] == 0){
				tempCover++;
			}
		}
		
		return tempCover;
	}

	/**
	 * 对覆盖数组进行生成
	 */
	public void process(){
		// Each pass adds one row, and nothing else ends the loop.
		while(this.unCovered>0){
			
			//select the best one from the candidates
			int[] testCase = this.select().getData();
			this.coveringArray.add(testCase);
			CoveringManage cm = new CoveringManage(dataCenter);
			unCovered = cm.setCover(unCovered, coveredMark, testCase);
		}
	}
	
	public void print(int[] array){
		for(int i:array){
			System.out.print(i + " ");
		}
		System.out.println("");
	}
	
	public void print(List<int[]> array,int inputi){
		for(int[] i:array){
			print(i);
		}
	}
	
	/**
	 * 从候选测试用例中选择没被覆盖的tuple的数量最多的一个
	 * @return 选中的测试用例
	 */
	public TestCase select(){
		TestCase result = null;
		int adap = 0;
		// If all 100 candidates score 0, adap stays 0 and a fresh batch is drawn; ties keep the
		// earliest candidate because the comparison is strict.
		while(adap <= 0){

			List<TestCase> cads = this.genCandidate();
			for(TestCase cad:cads){
				int unc = this.getUncovered(cad.getData());
				if(unc > adap){
					adap = unc;
					result = cad;
				}
			}
			
		}

		return result;
	}
	
	public List<TestCase> genCandidate(){
		List<TestCase> result = new ArrayList<TestCase>();
		for(int i = 0;i<CANNUM;++i){
			result.add(getOneRandom());
		}
		return result;
	}
	
	public TestCase getOneRandom(){
		Random r = new Random();
		// Values are fixed left to right: for parameter i the check sees indexes 0..i with the
		// earlier chosen values plus a new draw, and redraws until isValidPart accepts that
		// prefix.
		int[] test = new int[dataCenter.n];
		for(int i=0;i<test.length;++i){
			int[] tempIndexes = new int[i+1];
			int[] tempValues = new int[i+1];
			for(int j = 0;j<i;++j){
				tempIndexes[j] = j;
				tempValues[j] = test[j];
			}
			tempIndexes[i] = i;
			do{
				tempValues[i] = r.nextInt(dataCenter.param[i]);
			}while(!cons.isValidPart(tempIndexes, tempValues));//是valid ，则跳出，不是，则置随机数
			
			test[i] = tempValues[i];
		}
		
		TestCase testCase = new TestCaseImplement(test);
		return testCase;
	}
	

}

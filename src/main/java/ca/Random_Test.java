/*
 * Generates a fixed number of constraint-checked random test cases, taken from args[3], with no
 * coverage-guided selection, and writes them to a file. process only fills coveringArray through
 * getOneRandom. main then feeds every row to CoveringManage so that coveredMark and unCovered show
 * what the random rows reach. Unlike the adaptive generators, the constructor never passes
 * coveredMark to the constraint object, so unCovered starts at the full tuple count.
 */
package ca;

import com.fc.testObject.TestCase;
import com.fc.testObject.TestCaseImplement;
import com.fc.tuple.DealTupleOfIndex;

import constraint.CA_Constraint;

import interaction.CoveringManage;
import interaction.DataCenter;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Random_Test {
    public static long start ;
    public Integer testcase_number;//生成测试用例的数量
	public int[] coveredMark;//若coveredMark[i]==1,则索引为i的tuple已经被覆盖
	public Integer unCovered;//未被覆盖的tuple的数量
	
	public List<int[]> coveringArray = new ArrayList<int[]>();//用于存储生成的测试用例,每一个int[]表示一个测试用例
	
	public DataCenter dataCenter;
	public DealTupleOfIndex DOI;
	public CA_Constraint cons;
	
	public Random_Test(DataCenter dataCenter,CA_Constraint cons, Integer temp_testcase_number) {
		this.coveredMark = new int[dataCenter.coveringArrayNum];
		this.unCovered = coveredMark.length;
		this.dataCenter = dataCenter;
		this.DOI = new DealTupleOfIndex(dataCenter);//一个用来map DOI^(-1)
		this.cons = cons;
		this.testcase_number = temp_testcase_number;
	}

	public static void main(String[] args) {
        start  = System.currentTimeMillis();
        int degree = Integer.valueOf(args[1]);
        String path = args[0] + String.valueOf(degree) + "/";
        
        //设定测试数据
        int param[] = {3,3,3,3,3,2};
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

        Random_Test art = new Random_Test(dataCenter,cacs,Integer.valueOf(args[3]));//最后一个参数即生成的测试用例数目
		art.process();
		// Time is taken before the coverage pass below, so it measures constraint setup and
		// generation only.
		long time = System.currentTimeMillis()-start;
		System.out.print(time);
		// The updated marks and count stay in the object; only the rows are written to the file.
		for(int[] temptestcase: art.coveringArray) {
			CoveringManage cm = new CoveringManage(dataCenter);
			art.unCovered = cm.setCover(art.unCovered, art.coveredMark, temptestcase);
		}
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
	
	public int count_cover(int degree,int param) {
		return 0;
	}
	
	/**
	 * 随机生成指定数量的测试用例
	 */
	public void process(){
		// Rows are appended until the list holds testcase_number of them, and duplicates are kept.
		while(coveringArray.size()< this.testcase_number){
			
			int[] testCase = this.getOneRandom().getData();
			coveringArray.add(testCase);

		}
	}
	
	public void print(int[] array){
		for(int i:array){
			System.out.print(i + " ");
		}
		System.out.println("");
	}
	
	public void print(List<int[]> array){
		for(int[] i:array){
			print(i);
		}
	}
	
	
	
	public TestCase getOneRandom(){
		Random r = new Random();
		int[] test = new int[dataCenter.n];
		// Each value is redrawn until isValidPart accepts the prefix of values chosen so far plus
		// the new one.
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

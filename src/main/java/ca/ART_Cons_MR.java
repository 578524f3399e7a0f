/*
 * Uses the same coverage-driven generation as the plain adaptive generator, but half the time the
 * candidates are follow-up test cases derived from an already chosen row through metamorphic
 * relations. main registers four relations on a MetaRelation built over the constraint object.
 * select calls roulette, uses genCandidateByMR once the array has a row and genCandidate
 * otherwise, and keeps the candidate with the most uncovered tuples. Every genCandidateOnes call
 * gets the static counter array solve_result, which main prints after the elapsed time. The
 * constructor zeroes those counters.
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

import metaMorphic.MetaRelation;

import org.chocosolver.solver.constraints.Constraint;

public class ART_Cons_MR {
	
	public static final int CANNUM = 100;// 候测试样例（用来选择）的数量
	
	public int[] coveredMark;//若coveredMark[i]==1,则索引为i的tuple已经被覆盖
	public Integer unCovered;//未被覆盖的tuple的数量
	/**
	 * Static, so it is shared by all instances; slot 0 is incremented once per relation tried, and
	 * the whole array is passed to genCandidateOnes.
	 */
	public static Integer[] solve_result = new Integer[4];//变体生成过程的统计计数
	
	public List<int[]> coveringArray = new ArrayList<int[]>();//用于存储生成的covering array,每一个int[]表示一个测试用例
	
	public DataCenter dataCenter;
	public DealTupleOfIndex DOI;
	public CA_Constraint cons;
	public MetaRelation metaRelation;

	public ART_Cons_MR(DataCenter dataCenter,CA_Constraint cons,MetaRelation metaRelation){
		this.coveredMark = new int[dataCenter.coveringArrayNum];
		this.unCovered = coveredMark.length;
		this.dataCenter = dataCenter;
		this.DOI = new DealTupleOfIndex(dataCenter);//一个用来map DOI^(-1)
		this.cons = cons;
		//处理约束，将所有约束的tuple的覆盖情况标为已覆盖
		this.unCovered = cons.dealConstraint(coveredMark, unCovered);
		this.metaRelation = metaRelation;
		// Because the array is static, a new instance wipes counts left by any earlier one.
		solve_result[0]=0;//调用变体生成的次数
		solve_result[1]=0;
		solve_result[2]=0;
		solve_result[3]=0;
	}
	
	public void init(){
		
	}

	public static void main(String[] args) {
		long start  = System.currentTimeMillis();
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
		
        MetaRelation metaRelation = new MetaRelation(cacs);
        
        // Each of the first three relations holds six parts, matching the six parameters in param.
        Constraint[] mr = new Constraint[6];
        mr[0] = metaRelation.addMrPart_forFollowValue(5, "=", 0);
        mr[1] = metaRelation.addMrPart_forSourceValue(1, "=", 1);
        mr[2] = metaRelation.addMrPart_forFollowSource(2, "-", 2, "=", 0);
        mr[3] = metaRelation.addMrPart_forFollowSource(3, "-", 3, "=", 0);
        mr[4] = metaRelation.addMrPart_forFollowValue(4, "=", 2);
        mr[5] = metaRelation.addMrPart_forFollowValue(1, "=", 2);
        metaRelation.addMR(mr);
        
        
        Constraint[] mr2 = new Constraint[6];
        mr2[0] = metaRelation.addMrPart_forFollowValue(5, "=", 0);
        mr2[1] = metaRelation.addMrPart_forFollowSource(1, "-", 1, "=", 0);
        mr2[2] = metaRelation.addMrPart_forSourceValue(2, "=", 1);
        mr2[3] = metaRelation.addMrPart_forFollowSource(3, "-", 3, "=", 0);
        mr2[4] = metaRelation.addMrPart_forFollowValue(4, "=", 2);
        mr2[5] = metaRelation.addMrPart_forFollowValue(2, "=", 2);
        metaRelation.addMR(mr2);
        
        
        Constraint[] mr3 = new Constraint[6];
        mr3[0] = metaRelation.addMrPart_forFollowValue(5, "=", 0);
        mr3[1] = metaRelation.addMrPart_forFollowSource(1, "-", 1, "=", 0);
        mr3[2] = metaRelation.addMrPart_forFollowSource(2, "-", 2, "=", 0);
        mr3[3] = metaRelation.addMrPart_forSourceValue(3, "=", 1);
        mr3[4] = metaRelation.addMrPart_forFollowValue(4, "=", 2);
        mr3[5] = metaRelation.addMrPart_forFollowValue(3, "=", 2);
        metaRelation.addMR(mr3);
        
        //除P4外都相同时，P4改变
        Constraint[] mr1 = new Constraint[param.length];
        // mr1 has one slot per parameter; the loop skips slot 4, and the line after the loop fills
        // it, so no slot is null when addMR runs.
        for (int i=0;i<mr1.length;i++) {
        	if(i!=4)
        		mr1[i] = metaRelation.addMrPart_forFollowSource(i, "-", i, "=", 0);
        }
        mr1[4] = metaRelation.addMrPart_forFollowSource(4, "-", 4, "!=", 0);
        metaRelation.addMR(mr1);

		int i = Integer.valueOf(args[2]);
		ART_Cons_MR art = new ART_Cons_MR(dataCenter,cacs,metaRelation);
		art.process();
		long time = System.currentTimeMillis()-start;

		System.out.print(time);

		FileWriter fileWriter = null;
		try {
			String filename = path + String.valueOf(i) + ".txt";
			fileWriter = new FileWriter(filename);
			for(int[] i1:art.coveringArray) {
				for(int j: i1) {
					fileWriter.write(j+" ");
				}
				fileWriter.write("\r\n");
			}
			fileWriter.close();
		}catch (IOException e) {
			e.printStackTrace();
		}
		// Counters follow the time on the same output line, each preceded by a space.
		for(int ii = 0;ii<solve_result.length;ii++) {
			System.out.print(" "+solve_result[ii]);
		}
	}


	
	/**
	 * 返回测试样例testCase中没被覆盖的tuple的数量
	 * @param testCase 测试用例
	 * @return 未被覆盖的tuple的数量
	 */
	public int getUncovered(int[] testCase){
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
	
	public void print(List<int[]> array){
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
		// stop caps the rounds: once it passes 1000, after 1001 rounds, the loop breaks even if no
		// candidate scored above zero.
		int stop = 0;
		while(adap <= 0){
			List<TestCase> cads = null;
			boolean rou = roulette(1, 2);//1/2的概率生成变体
			// Follow-ups need a source row, so the first selection always uses random candidates.
			if(rou&&coveringArray.size()!=0) {
				cads = this.genCandidateByMR();
			}
			else {
				cads = this.genCandidate();
			}
			for(TestCase cad:cads){
				int unc = this.getUncovered(cad.getData());
				if(unc > adap){
					adap = unc;
					result = cad;
				}
			}
			// When nothing scored, the first candidate is held as a fallback; a later round
			// replaces it if it finds a better candidate, otherwise it is returned when the round
			// cap ends the loop.
			if(adap == 0) {
				result = cads.get(0);
			}
			stop++;
			if(stop>1000) {
				break;
			}
		}

		return result;
	}
	
    /**
     * Returns true with probability i/j: k is uniform in 0..j-1 and the result is true when k < i,
     * so roulette(1, 2) is true only for k = 0, half the time.
     */
    public boolean roulette(int i,int j){// 轮盘赌变体
        Random r = new Random();
        int k = r.nextInt(j);
        if (k < i) {
            return true;
        } else {
            return false;
        }
    }
	
	public List<TestCase> genCandidate(){
		List<TestCase> result = new ArrayList<TestCase>();
		for(int i = 0;i<CANNUM;++i){
			result.add(getOneRandom());
		}
		return result;
	}
	
	/*
    返回基于变体（蜕变关系）生成的候选测试用例，无变体时退回随机生成
     */
    public List<TestCase> genCandidateByMR() {
    	Random r = new Random();
    	// One random existing row serves as the source for every relation in this call.
    	int randomIndex = r.nextInt(coveringArray.size());
    	int[] source = coveringArray.get(randomIndex);
    	Constraint [][] mr = new Constraint[metaRelation.MR.size()][];
    	for(int i = 0;i<metaRelation.MR.size();i++) {
    		mr[i]=metaRelation.MR.get(i);
    	}
        List<TestCase> result = new ArrayList<TestCase>();
        List<int[]> follows= new ArrayList<int[]>();
        
        
        for(int i=0;i<metaRelation.MR.size();i++) {
        	// Null results are skipped; the counter increments whether or not a follow-up came
        	// back.
        	List<int[]> tempfollows = metaRelation.genCandidateOnes(source, mr[i],solve_result);
        	solve_result[0]++;
        	if(tempfollows != null) {
        		follows.addAll(tempfollows);
        	}
        }
        if(follows != null && follows.size() > 0) {
        	for (int[] f: follows) {
        		TestCase t = new TestCaseImplement(f);
        		result.add(t);
            }
        }
        else {
            // If no relation yielded a follow-up, 100 random candidates are returned, so the list
            // is never empty; select's cads.get(0) fallback relies on this.
            result = genCandidate();
        }

        return result;
    }
	
	public TestCase getOneRandom(){
		Random r = new Random();
		int[] test = new int[dataCenter.n];
		// For parameter i the prefix check covers indexes 0..i with the earlier chosen values, and
		// the draw repeats until isValidPart accepts it; for the last parameter the draw is 0 or
		// 1.
		for(int i=0;i<test.length;++i){//对每个参数逐一选择因子水平生成测试用例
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

/*
 * Holds one covered flag per t-way tuple index, sized from the data center.
 */
package ca;

import interaction.DataCenter;

public class ART {
	public int[] coveredMark;//若coveredMark[i]==1,则索引为i的tuple已经被覆盖

	public ART(DataCenter dataCenter) {
		this.coveredMark = new int[dataCenter.coveringArrayNum];
	}
}

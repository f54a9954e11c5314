// Stand-in for the platform's join types of kd.bos.algo.
package kd.bos.algo;

public enum JoinType {
    INNER, LEFT, FULL
}

/*
 * Largest first; folders still stay on top.
 */
package ws.garvilor.jca0mj.comparators;

public class CSizeComparatorDesc extends CSizeComparatorAsc {
	public CSizeComparatorDesc() {
		super(true);
	}
}

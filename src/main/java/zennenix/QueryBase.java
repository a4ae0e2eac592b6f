/*
 * Abstract base for a query over matches: it keeps up to MAX_FILTERS move filters in ascending
 * order of getMaxSize, a results vector, an enabled flag, and a source taken from the current
 * database once initSource is called.
 */
package zennenix;

import java.util.Vector;

import fbut.ui.ListModel;

import org.log4j.Category;

/**
   Abstract base of a query over matches.
   <p>
   It holds a list of filters, kept sorted by their maximum size.
    */

abstract class QueryBase implements ListModel {
	/**
	   the maximum number of filters
	*/
	public final int MAX_FILTERS = 16;
	private static Category log = Category.getInstance("BGQuery");
  protected MoveFilter[] filters;
  protected int filterCount;
  protected boolean enabled;

  protected Vector results = new Vector<>(128, 128);

  protected BoardState source;

  protected QueryBase() {
    filters = new MoveFilter[MAX_FILTERS];
    filterCount = 0;
    this.enabled = false;
  }

  protected void initSource() {
    source = DatabaseManager.getCurrentDatabase();
  }

  public abstract String getFirst();

  public abstract String getLast();

  public abstract String getNext();

	public abstract String getPrevious();

	public abstract String get(int cursorPos);

	  public abstract int count();

  public boolean isEnabled() {
    return enabled;
  }

  public boolean setEnabled(boolean enabled) {
    this.enabled = enabled;
    return this.enabled;
  }

  /**
	  insert the filters in sorted order
  	*/
  protected void addFilter(MoveFilter filter) {
    // When the array is full the filter is dropped and only a log message is written, so the
    // caller gets no signal that it was not added.
    if (filterCount == MAX_FILTERS) {
      log.error("To much Query Filters; can't add another one!");
      return;
    }
    // The new filter is appended, then swapped toward the front while its maximum size is strictly
    // smaller than its neighbour's, so equal sizes keep insertion order; for sizes 2,5,9, adding 3
    // swaps twice to give 2,3,5,9.
    filters[filterCount++] = filter;
    int n = filterCount - 1;
    while (n > 0 && filters[n].getMaxSize() < filters[n - 1].getMaxSize()) {
      MoveFilter filter1 = filters[n - 1];
      filters[n - 1] = filters[n];
      filters[n] = filter1;
      n--;
    }
  }

  public void unimplemented() {
    log.error("Should be implemented by subclass!");
  }
} // QueryBase

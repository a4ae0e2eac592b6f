/*
 * Lends reusable objects. take pops the most recently released object, or creates one from the
 * factory while fewer than max exist, and otherwise waits on the pool's monitor until release
 * pushes one back and notifies. Both methods synchronize on the pool, so count and items change
 * together.
 */
package fbut.util;

import java.util.Vector;

import org.log4j.Category;

/**
 * Pool for objects that are costly to create; objects are created
 * lazily up to max, callers block when none is available.
 */
public class LazyBlockingPool {
    private static Category log = Category.getInstance("LazyBlockingPool");
	
    /**
     * count is the number of objects created so far, including ones currently taken, and never
     * exceeds max.
     */
    int min, max, count;
    ObjectFactory factory;
    Vector items;

    public LazyBlockingPool (int min, int max, ObjectFactory factory) {
        this.min = min;
        this.max = max;
        this.factory = factory;
        if (min < 0)
            throw new IllegalArgumentException("min < 0:" + min);
        if (max < min)
            throw new IllegalArgumentException("max < min:" + min);

        // The first min objects are built eagerly here; any later ones are built on demand in
        // take.
        this.items = new Vector(max);
        for (this.count = 0; this.count < min; this.count++)  
            this.items.add(this.factory.create());       
    }
    public  LazyBlockingPool(int max, ObjectFactory factory) {
        this(0, max, factory);
    }
    public synchronized void release(Object p) {
        this.items.addElement(p);
        this.notifyAll();
    }
    public synchronized Object take() { 

        Object p = null;
        try {
            // A loop rather than an if, because notifyAll wakes every waiter and another thread
            // may take the released object first.
            while (this.items.size() == 0) { 
                if (this.count < this.max) {
                    log.info("current:" + this.count + " max:" + this.max);
                    try {
                        this.items.addElement(factory.create());
                        // count grows only when create succeeds; a failure is passed to the
                        // caller.
                        ++this.count;
                    } catch (Exception e) {
                        log.warn("constuctring object",e );
                        throw new IllegalStateException("constructing object: " + e);
                }
                } else {
                    log.info("waiting:");
                    this.wait();
                    log.info("gotOne?:");
                }
            }
                p = this.items.elementAt(this.items.size() - 1);
                this.items.removeElementAt(this.items.size() - 1);
        } catch (InterruptedException e) {
            System.out.println("LazyBlockingPool:get" + e);
            // Restores the interrupt flag before throwing so that callers further up can still see
            // it.
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while waiting: " + e);
       
        }
        return p;
    }
}

package fbut.util;

/**
 * Creates the objects of a LazyBlockingPool.
 */
public interface ObjectFactory {
    Object create();
}

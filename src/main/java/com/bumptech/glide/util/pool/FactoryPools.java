package com.bumptech.glide.util.pool;

import android.util.Log;

import androidx.core.util.Pools;
import androidx.core.util.Pools.Pool;

import java.util.ArrayList;
import java.util.List;

/** Provides factory methods for creating default implementations of {@link Pool}. */
public final class FactoryPools {
  private static final String TAG = "FactoryPools";
  /**
   * Size used by threadSafeList; each list pool holds at most this many idle lists, and extra
   * releases are not stored.
   */
  private static final int DEFAULT_POOL_SIZE = 20;
  /**
   * Shared no-op resetter for Poolable pools, whose reuse state is tracked by the StateVerifier
   * instead of by clearing.
   */
  private static final Resetter<Object> EMPTY_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(Object object) {
          // Do nothing.
        }
      };

  /**
   * An interface that can be used to create new instances of type T if no instances can be reused.
   *
   * @param <T> The type of object this factory produces.
   */
  public interface Factory<T> {
    T create();
  }

  /**
   * An interface that can be used to reset an object before making the object available for reuse.
   *
   * @param <T> The type of object that must be reset.
   */
  public interface Resetter<T> {
    void reset(T object);
  }

  /**
   * An interface for pooled objects whose recycled state is tracked.
   *
   * <p>{@link #getVerifier()} returns the {@link StateVerifier} that is marked as recycled on
   * release and as not recycled on acquire.
   */
  public interface Poolable {
    StateVerifier getVerifier();
  }

  /**
   * Returns a fixed sized pool of lists that are cleared before being returned to the pool.
   *
   * @see #threadSafe(int, Factory)
   */
  public static <T> Pool<List<T>> listPool(int size) {
    // A SynchronizedPool lets lists be acquired and released from several threads at once.
    return build(new Pools.SynchronizedPool<List<T>>(size),
        new FactoryPools.Factory<List<T>>() {
          @Override
          public List<T> create() {
            return new ArrayList<>();
          }
        }, new FactoryPools.Resetter<List<T>>() {
          @Override
          public void reset(List<T> object) {
            // Clearing on release keeps one user's elements from showing up in the next acquire.
            object.clear();
          }
        });
  }

  /**
   * Returns a fixed sized pool using the given factory to produce new instances when the pool
   * is empty.
   */
  public static <T extends Poolable> Pool<T> threadSafe(int size, Factory<T> factory) {
    return pool(new Pools.SynchronizedPool<T>(size), factory);
  }

  /**
   * Returns new implementation of {@link Pool} that uses the given pool to store instances and the
   * given factory to produce new instances when the pool is empty.
   */
  private static <T extends Poolable> Pool<T> pool(Pool<T> pool, Factory<T> factory) {
    return build(pool, factory, FactoryPools.<T>emptyResetter());
  }

  /**
   * Returns new implementation of {@link Pool} that uses the given pool to store instances and the
   * given factory to produce new instances when the pool is empty.
   */
  private static <T> Pool<T> build(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
    return new FactoryPool<>(pool, factory, resetter);
  }

  /**
   * The unchecked cast is harmless because the shared resetter never touches its argument, so one
   * instance serves every T.
   */
  private static <T> Resetter<T> emptyResetter() {
    return (Resetter<T>) EMPTY_RESETTER;
  }

  /** Returns a list pool of the default size. */
  public static <T> Pool<List<T>> threadSafeList() {
    return listPool(DEFAULT_POOL_SIZE);
  }

  private static final class FactoryPool<T> implements Pool<T> {
    private final Factory<T> factory;
    private final Resetter<T> resetter;
    private final Pool<T> pool;

    /**
     * Constructor that allows specifying custom pool, factory, and resetter implementations.
     *
     * @param pool The pool implementation to use to store objects.
     * @param factory The factory to use to create new instances.
     * @param resetter The resetter to use to clean up recycled instances.
     */
    FactoryPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      // The backing pool returns null when it is empty, which is the only case that makes a new
      // instance.
      T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(TAG, "Created new " + result.getClass());
        }
      }
      // Marked not recycled on every acquire, whether reused or new, so a later release can be
      // told apart from use after release.
      if (result instanceof FactoryPools.Poolable) {
        ((FactoryPools.Poolable) result).getVerifier().setRecycled(false /*isRecycled*/);
      }
      return result;
    }

    @Override
    public boolean release(T instance) {
      // The instance is marked recycled before the reset and before it goes back into the pool, so
      // a caller that keeps a reference sees it as recycled.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getVerifier().setRecycled(/*isRecycled=*/ true);
      }
      resetter.reset(instance);
      // Returns false when the backing pool is full; the instance is then dropped, though it was
      // already marked recycled and reset.
      return pool.release(instance);
    }
  }
}

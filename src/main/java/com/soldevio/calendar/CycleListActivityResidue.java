/*
 * Destroys loader id 1: gets the store from i0_2.l(this).m, refuses to run while its d flag is set
 * or off the main thread, and, if key 1 has an entry, calls k() on it and then marks its slot.
 */
package com.soldevio.calendar;

/**
 * Library code that was inlined into CycleListActivity.onLoadFinished: the body of
 * LoaderManager.destroyLoader(1) (LoaderViewModel, SparseArrayCompat and LoaderInfo internals).
 * The activity now calls LoaderManager.getInstance(this).destroyLoader(1). Kept out of the build.
 */
final class CycleListActivityResidue {
    void destroyLoader() {
                    e1.d_2 loaderViewModel = i0_2.l(this).m;
                    if (loaderViewModel.d) {
                        throw new IllegalStateException("Called while creating a loader");
                    }

                    // Both guards throw IllegalStateException before any entry is touched.
                    if (Looper.getMainLooper() != Looper.myLooper()) {
                        throw new IllegalStateException("destroyLoader must be called on the main thread");
                    } else {
                        l_2 loaders = loaderViewModel.c;
                        e1.b_2 info = (e1.b_2) loaders.d(1, null);
                        if (info != null) {
                            info.k();
                            int[] keys = loaders.z;
                            // The slot is overwritten with l_2.C only when it does not already
                            // hold that marker, and only then is y set, so a repeat call changes
                            // nothing.
                            int binaryIndex = y_2.d(loaders.B, 1, keys);
                            if (binaryIndex >= 0) {
                                Object[] objArr = loaders.A;
                                if (objArr[binaryIndex] != l_2.C) {
                                    objArr[binaryIndex] = l_2.C;
                                    loaders.y = true;
                                }
                            }
                        }

                    }
    }
}

/*
 * An empty final class with no fields or methods, so it holds no state.
 */
package com.soldevio.calendar.helper;

public final /* synthetic */ class CalcLab$$ExternalSyntheticBackport12 {
}

/*
 * Adds nothing to ActivityType; it gives the app a subclass of its own.
 */
package com.garbenor.dianxuntong.im;

import com.garbenor.im.ui.ActivityType;

public class DXTActivityType extends ActivityType{
}

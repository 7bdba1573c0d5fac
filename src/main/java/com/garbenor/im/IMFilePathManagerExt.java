package com.garbenor.im;

/**
 * The file path manager that apps extend to place photos and videos their own way.
 */
public class IMFilePathManagerExt extends IMFilePathManager {
}

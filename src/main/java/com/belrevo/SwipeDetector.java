package com.belrevo;

/**
 * Created by ConfItemListAdapter for its rows; it holds no behaviour of its own.
 */
public class SwipeDetector {

}

/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.bratevel.newtoreader.view;

class MyScrollViewClosure {
}

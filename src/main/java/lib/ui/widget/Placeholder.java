/*
 * Declares an empty package-private class with no fields or methods.
 */
package lib.ui.widget;

class Placeholder {}

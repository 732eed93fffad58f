/*
 * Empty package-private class with no members or behaviour.
 */
package app.shape;

class EmptyStub {
}

/*
 * Marker interface with no members; DefaultStore implements it.
 */
package store;

public interface Store
{
}

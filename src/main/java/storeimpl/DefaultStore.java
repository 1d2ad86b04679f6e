/*
 * Final implementation of Store that has no members of its own.
 */
package storeimpl;

import store.Store;

public final class DefaultStore implements Store
{
}

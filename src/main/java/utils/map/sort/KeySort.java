/*
 * Callback that returns a key of type K for a value of type V.
 */
package utils.map.sort;

public interface KeySort<K, V>
{
	K getKey(V t);
}

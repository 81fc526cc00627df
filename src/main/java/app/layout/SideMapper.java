/*
 * Two-way lookup giving a key's value on either side.
 */
package app.layout;

/**
 * Maps a key to the value on the forward or on the backward side.
 */
interface SideMapper {
  Object forward (Object key);

  Object backward (Object key);
}

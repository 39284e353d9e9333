/** Stand-in for Catnip's SuperByteBuffer: a transformable cached model buffer (nothing is drawn here). */
package net.createmod.catnip.render;

public interface SuperByteBuffer {
}

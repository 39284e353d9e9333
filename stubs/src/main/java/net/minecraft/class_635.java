/** Stand-in for Minecraft's ClientLoginNetworkHandler (class_635): the client's side of a login, unread by the mod. */
package net.minecraft;

public class class_635 {
}

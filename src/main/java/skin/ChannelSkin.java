package skin;

/**
 * Marks a channel skin: a set of bar and sense colours that a channel view can be painted with.
 */
public interface ChannelSkin {
}

package unnamed;

/**
 * Marks what can be drawn through a TileRenderer.
 */
public interface Renderable {
}

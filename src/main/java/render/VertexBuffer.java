/*
 * Fixed-size float array that renderers fill from a write index, plus the x and y scale factors
 * they read while drawing.
 */
package render;

public abstract class VertexBuffer<T> {

  /**
   * Next free slot in vertices; reset sets it back to 0 so the next draw overwrites from the
   * start.
   */
  protected int index = 0;
  protected float scaleX = 1f;
  protected float scaleY = 1f;

  protected int offset = 0;
  protected int count = 0;

  /**
   * Length is fixed at construction; getCapacity reports it.
   */
  public final float[] vertices;

  public VertexBuffer(int capacity) {
    this.index = 0;
    this.vertices = new float[capacity];
  }

  public void reset() {
    this.index = 0;
  }

  public void setScale(float scaleX, float scaleY) {
    this.scaleX = scaleX;
    this.scaleY = scaleY;
  }

  public int getCapacity() {
    return this.vertices.length;
  }
}

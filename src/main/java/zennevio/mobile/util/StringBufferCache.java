/*
 * Shares one pool of reusable StringBuffers, ten by default, kept as a stack in which index points
 * at the top and -1 means empty.
 */
package zennevio.mobile.util;

public class StringBufferCache {
    
  private StringBuffer[] cache;
  private int index;
  private static final StringBufferCache instance;
 
  public static final StringBufferCache getInstance(){
	return instance;  
  }

  static {
	instance = new StringBufferCache();
  }

  private StringBufferCache() {
	this(10);  
  }  

  private StringBufferCache(int size) {
	setSize(size);  
  }

  public final synchronized StringBuffer get() {
	if (index < 0) return new StringBuffer();
	return cache[index--];  
  }

  /**
   * Clears the returned buffer and keeps it only while there is room. Otherwise the pool holds no
   * reference to it.
   */
  public final synchronized void release(StringBuffer sb) {
	if (index < cache.length - 1) {
	  sb.setLength(0);
	  cache[++index] = sb;	
	}
  }

  /**
   * Resizing discards every pooled buffer.
   */
  public final synchronized void setSize(int size) {
	cache = new StringBuffer[size];
    index  = -1;
  }  

  public final int getMaxSize() {
	return cache.length;  
  }
}

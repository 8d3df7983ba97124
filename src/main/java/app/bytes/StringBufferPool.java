/*
 * Keeps one shared stack of up to ten reusable StringBuffers, guarded by the instance lock.
 * acquire pops a buffer, or creates one when the stack is empty. release clears a buffer and
 * pushes it, dropping it when the stack is full.
 */
package app.bytes;

public class StringBufferPool {
	
	  private static final StringBufferPool instance = new StringBufferPool();
	  private StringBuffer[] buffers;
	  // index of the top pooled buffer, -1 when empty
	  private int count;
	  
	  private StringBufferPool(){
		  this(10);
	  }
	  
	  private StringBufferPool(int size){
		  allocate(size);
	  }
	  
	  public static final StringBufferPool getInstance(){
	      return instance;
	  }
	  
	  public final synchronized StringBuffer acquire(){
	      if(count < 0)
	          return new StringBuffer();
	      else
	          return buffers[count--];
	  }
	  
	  public final synchronized void release(StringBuffer sb){
	      if(count < buffers.length - 1){
	          sb.setLength(0);
	          buffers[++count] = sb;
	      }
	  }
	  
	  /**
	   * Drops every pooled buffer and resizes the stack.
	   */
	  public final synchronized void allocate(int i){
	      buffers = new StringBuffer[i];
	      count = -1;
	  }

}

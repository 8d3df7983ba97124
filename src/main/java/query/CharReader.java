package query;

/**
 * Simple forward reader over a string that can step back one character at a time.
 */
public class CharReader {

  private final String txt;
  private final int length;
  /**
   * Index of the last character returned. -1 means nothing has been read yet.
   */
  private int pos = -1;

  public CharReader(String txt) {
    this.txt = txt;
    this.length = txt.length();
  }

  /**
   * Steps back one position so the next call to next() returns the same character again. Returns
   * false at the start.
   */
  public boolean unread() {
    if (this.pos > -1) {
      --this.pos;
      return true;
    }
    return false;
  }

  public boolean hasNext() {
    return this.pos + 1 < this.length;
  }

  public char next() {
    return this.txt.charAt(++this.pos);
  }


}

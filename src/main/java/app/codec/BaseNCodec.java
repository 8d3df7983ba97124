package app.codec;

/**
 * 抽象基类提供Base N编解码器的编码器和解码器之间的框架.
 * <p>
 * Base N编解码器具有类似的特征:
 * <ul>
 * <li>编码和解码模式转换中a)原始 b)八位组块</li>
 * <li>任何未定义的数据在编码或解码
 * <li>一个行长度参数化编解码器有效只编码
 * </ul>
 * </p>
 * 
 */
public abstract class BaseNCodec {
	
    /**
     * 填充字节 '='，表示没有实际数据的八位组
     */
    protected final byte pad = PAD;
    protected static final byte PAD = '=';

    /**
     * 默认缓冲区大小 8192 字节，子类可覆盖 getDefaultBufferSize 调整
     */
    protected static final int DEFAULT_BUFFER_SIZE = 8192;

    /**
     * 数据已结束且缓冲区为空时，readResults 返回此值
     */
    protected static final int EOF = -1;

    /** 缓冲区扩容倍数 */
    private static final int DEFAULT_BUFFER_RESIZE_FACTOR = 2;

    /** 一个八位组的基本单位数 */
    private final int unencodedBlockSize;

    /** 一个编码Base N表示的字节块中字符编码数目 */
    private final int encodedBlockSize;

    /**
     * 编码数据分行的行长度，向下取整为 encodedBlockSize 的整数倍；不分行时为 0
     */
    protected final int lineLength;

    /**
     * 设置在多行编码数据添加到编码缓冲区分离每行
     */
    private final int chunkSeparatorLength;
    
    /**
     * 实例化一个parent编解码器
     * 
     * @param unencodedBlocksize unencoded block size
     * @param encodedBlocksize encoded blocks size
     * @param lineLength 　根据是否支持行块，定义行长度
     * @param chunkSeparatorLength the chunk separator length, if relevant
     */
    protected BaseNCodec(
    	final int unencodedBlocksize, 
    	final int encodedBlocksize,
        final int lineLength, final int chunkSeparatorLength) {
        this.unencodedBlockSize = unencodedBlocksize;
        this.encodedBlockSize = encodedBlocksize;
        final boolean useChunking = (lineLength > 0 && chunkSeparatorLength > 0);
        // Rounds down to a whole number of encoded blocks, e.g. 10 with block size 4 gives 8.
        // Becomes 0 unless both the line length and the separator length are positive.
        this.lineLength = useChunking ? (lineLength / encodedBlocksize) * encodedBlocksize : 0;
        this.chunkSeparatorLength = chunkSeparatorLength;
    }
    
    /**
     * 扩大缓冲区大小：为空时按默认大小创建，否则容量翻倍
     */
    private byte[] expandBuffer(final Context2 context) {
        // A fresh buffer resets both positions. A grown buffer keeps pos and readPos, since the
        // copied bytes stay at the same offsets.
        if(context.buffer == null){
            context.buffer = new byte[getDefaultBufferSize()];
            context.pos    = 0;
            context.readPos = 0;
        } else {
            final byte[] b = new byte[context.buffer.length * DEFAULT_BUFFER_RESIZE_FACTOR];
            System.arraycopy(context.buffer, 0, b, 0, context.buffer.length);
            context.buffer = b;
        }
        return context.buffer;
    }

    /**
     * 返回可以从这个解码器对象非阻塞读取的字节数 (缓冲区为空时为 0).
     * @param context 当前环境
     * @return 可以没有阻塞读取的字节数
     */
    int available(final Context2 context) {
        return context.buffer != null ? context.pos - context.readPos : 0;
    }
    
    /**
     * 返回默认缓冲区大小
     *
     * @return BaseNCodec.DEFAULT_BUFFER_SIZE
     */
    protected int getDefaultBufferSize() {
        return DEFAULT_BUFFER_SIZE;
    }

    /**
     * 评估数组中是否含有Base N字符
     * @param arrayOctet byte[] array to test
     * @return boolean true if any byte is a Base N character or a padding character (`=`)
     */
    protected boolean containsAlphabetOrPad(final byte[] arrayOctet) {
        if (arrayOctet == null) {
            return false;
        }
        for (final byte element : arrayOctet) {
            // The pad byte counts as a match even though isInAlphabet is never asked about it.
            if (PAD == element || isInAlphabet(element)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 解码一个字符串 
     * @param pArray
     * 				A 字符串Containing Base N character data
     * @return a byte array containing binary data
     */
    public byte[] decode(final String pArray) {
        return decode(StringUtils.getBytesUtf8(pArray));
    }

    /**
     * 解码一个字符Base N编码字节数组
     *
     * @param pArray 1个字节数组 Containing Base N character data
     * @return 二进制数据字节数组
     */
    public byte[] decode(final byte[] pArray) {
        if (pArray == null || pArray.length == 0) {
            // null and empty input are returned as the same array.
            return pArray;
        }
        final Context2 context = new Context2();
        decode(pArray, 0, pArray.length, context);
        // The second call with EOF makes the decoder flush any partial block held in the context.
        decode(pArray, 0, EOF, context); // Notify decoder of EOF.
        // readPos is still 0 here, so pos equals the number of decoded bytes and one readResults
        // call drains them all.
        final byte[] result = new byte[context.pos];
        readResults(result, 0, result.length, context);
        return result;
    }

    /**
     * 确保缓冲区在当前写入位置之后还能容纳 minCapacity 个字节，不足时扩容
     *
     * @param minCapacity 需要的剩余容量
     * @param context 编解码上下文
     * @return 缓冲区
     */
    protected byte[] ensureCapacity(final int minCapacity,final Context2 context){
        // One call grows the buffer only once, to the default size or to double its length.
        if (context.buffer != null && context.buffer.length >= context.pos + minCapacity) {
            return context.buffer;
        }
        return expandBuffer(context);
    }

    /**
     * 保存编解码过程中的状态
     */
    static class Context2 {
    	// 整型/长整型位工作区
        long longBitWork;
        int intBitWork;
        byte[] buffer;       // 持有缓冲区编码和解码。
        int pos;             // 编码为游标在缓冲区中的位置
        int readPos;         // Position 对于数据的缓冲区
        boolean eof;	// 当编码数据已经结束
        int currentLinePos;  // 当前编码线
        int modulus;                // 用来确保分块的
        @Override
        public String toString() {
            return String.format("%s[buffer=%s, currentLinePos=%s, eof=%s, "
                                + "ibitWorkArea=%s, lbitWorkArea=%s, "
                                + "modulus=%s, pos=%s, readPos=%s]",
                    this.getClass().getSimpleName(), buffer, currentLinePos, eof,
                    intBitWork, longBitWork, modulus, pos, readPos);
        }
    }


    /**
     * 判断八位组是否属于字母表,用于由串解码字节数组
     * 
     * @param octet 测试字符 
     * @return 如果这个八位组可用于解码
     * 
     */
    protected abstract boolean isInAlphabet(byte octet);
    
    /**
     * 解码Base N数据到八位组
     * <p>
     * 使用一个Context保存状态，以便能多次调用解码API写入数据
     * </p>
     *
     * @param in  array with encoded data
     * @param inPos   编码数据的开始
     * @param inAvail 要处理的字节数编码数据，-1 表示输入结束
     * @param context 解码方法依赖的状态
     * 
     */
    abstract void decode(byte[] in, int inPos, int inAvail, Context2 context);
    

    /**
     * 从环境中读取缓冲的结果。
     *
     * @param b 字节[]数组缓冲区结束八位组
     * @param bPos 在字节[]位置开始复制
     * @param bAvail 最大空间在字节[]参数
     * @param context 编码Base N数据上下文
     * @return 复制的字节数，无数据时为 0，已结束时为 EOF
     */
    int readResults(final byte[] b, final int bPos, final int bAvail, final Context2 context) {
        if (context.buffer != null) {
            final int len = Math.min(available(context), bAvail);
            System.arraycopy(context.buffer, context.readPos, b, bPos, len);
            context.readPos += len;
            // Once everything is read the buffer is dropped. Later reads then return 0 or EOF, and
            // the next write allocates a new buffer.
            if (context.readPos >= context.pos) {
                context.buffer = null; // 没有更多数据可用:读清空
            }
            return len;
        } else {
            // EOF only after decoding was told the input ended. Otherwise 0 means nothing is ready
            // yet.
            return context.eof ? EOF : 0;
        }
    }

}

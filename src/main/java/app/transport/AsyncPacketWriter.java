package app.transport;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class AsyncPacketWriter {
    private static final byte[] zeroMarker = new byte[]{0x00, 0x00, 0x00, 0x00}, endMarker = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    private boolean closed = false;
    private String host, user, token;
    private CodeTable codeTable = new CodeTable();
    private static String charsetName = null; // null as default, which means System default
    private DataOutputStream dataOut;
    private ByteArrayOutputStream buffer;

    public AsyncPacketWriter(OutputStream out) {
        dataOut = new DataOutputStream(out);
        buffer = new ByteArrayOutputStream(8192);
    }

    public void close() throws IOException {
        closed = true;
        dataOut.close();
        buffer.close();
    }

    public void flush2() throws IOException {
        synchronized (buffer) {
            byte[] data = buffer.toByteArray();
            dataOut.write(data);
            dataOut.flush();
            buffer.flush();
            buffer.reset();
        }
    }

    public boolean setCharset(String cs) {
        String _cs = cs;
        if (!CryptoUtil.isCharsetSupported(cs))
            _cs = null;

        if (_cs == null || _cs.equals("") || _cs.equals("DEFAULT"))
            charsetName = null;
        else
            charsetName = _cs;

        return (_cs == null) ? false : true;
    }

    public void setCredentials(String host, String user, String token) {
        this.host = host;
        this.user = user;
        this.token = token;
    }

    public synchronized void writeAsync(String msg, boolean send) {
        byte[] b64;
        if (charsetName != null) {
            try {
                b64 = msg.getBytes(charsetName);
            } catch (UnsupportedEncodingException e) {
                b64 = msg.getBytes();
            }
        } else {
            b64 = msg.getBytes();
        }
        // packet: 4-byte start marker, command, 4-byte length, payload, 4-byte end marker
        byte[] bu = new byte[b64.length + 13];

        byte[] _s = new byte[4];
        CryptoUtil.writeInt(_s, 0, b64.length);
        System.arraycopy(zeroMarker, 0, bu, 0, 4);
        bu[4] = (byte) 0xF4;
        System.arraycopy(_s, 0, bu, 5, 4);
        System.arraycopy(b64, 0, bu, 9, b64.length);
        System.arraycopy(endMarker, 0, bu, b64.length + 9, 4);
        buffer.write(bu, 0, bu.length);
        Thread th0 = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (send)
                    {
                        flush2();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        close();
                    } catch (IOException ex) {
                    }
                }
            }
        }, "EOS-writeS-thread");
        th0.start();
    }
}

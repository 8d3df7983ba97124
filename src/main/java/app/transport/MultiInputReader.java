package app.transport;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MultiInputReader extends Thread {
    private static final IOException resetE = new IOException("Connection reset");
    private static String charsetName = null; // null as default, which means System default
    private byte[] bL;
    private byte[] bExLen = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF},
            _endMark = new byte[]{0x00, 0x00, 0x00, 0x00};
    private final ConcurrentLinkedQueue<byte[]> packetQueue = new ConcurrentLinkedQueue<byte[]>();
    private InputStream in;
    private boolean rBusy = false, wBusy = false, closed = false, reverse = false;
    private String host, user, token;
    private IOException ex = null;

    private int dataLen, readByte;
    private byte _dataLen[] = null;
    private byte cmd;

    public MultiInputReader(InputStream in) {
        this.in = in;
        bL = new byte[4];
        start();
    }

    public void closeStream() throws IOException {
        System.out.println("----------------------multi-ips closed");
        closed = true;
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public synchronized boolean updateReadFlag(int setTo) {
        if (setTo == -1) this.rBusy = false;
        else if (setTo == 1) this.rBusy = true;

        return rBusy;
    }

    public synchronized void enqueue(byte[] retBuff) {
        while (updateReadFlag(0)) {
            try {
                this.wait();
            } catch (Exception e) {
                break;
            }
        }
        updateWriteFlag(1);
        packetQueue.add(retBuff);
        updateWriteFlag(-1);
        notifyAll();
    }

    public synchronized boolean updateWriteFlag(int setTo) {
        if (setTo == -1) this.wBusy = false;
        else if (setTo == 1) this.wBusy = true;

        return wBusy;
    }

    public synchronized byte[] dequeue() {
        System.out.println("----------------------ConSocket - MultiInputStream - read (" + closed + ")");
        while (packetQueue.isEmpty()) {
            try {
                if (closed) return null;
                this.wait(500);
            } catch (Exception e) {
                break;
            }
        }
        while (updateWriteFlag(0)) {
            if (closed) return null;
            try {
                this.wait(500);
            } catch (Exception e) {
                break;
            }
        }
        updateReadFlag(1);
        byte[] ret = packetQueue.poll();
        updateReadFlag(-1);
        notifyAll();
        return ret;
    }

    public boolean setCharset(String cs) {
        String _cs = cs;
        if (!CryptoUtil.isCharsetSupported(cs)) {
            _cs = null;
        }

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

    @Override
    public void run() {
        try {
            while (!closed) {
                // scan for the four zero bytes of the start marker
                while (bExLen[0] == -1 || bExLen[1] == -1 || bExLen[2] == -1 || bExLen[3] == -1) {
                    int r = in.read();
                    if (r == -1) {
                        System.out.println("----------------------multi-ips socket closed");
                        throw resetE;
                    }
                    byte b = (byte) r;
                    if (b == 0x00 && bExLen[0] == -1) bExLen[0] = b;
                    else if (b == 0x00 && bExLen[1] == -1) bExLen[1] = b;
                    else if (b == 0x00 && bExLen[2] == -1) bExLen[2] = b;
                    else if (b == 0x00 && bExLen[3] == -1) bExLen[3] = b;
                    else if (b == -1) continue;
                    else {
                        bExLen[0] = (byte) 0xFF;
                        bExLen[1] = (byte) 0xFF;
                        bExLen[2] = (byte) 0xFF;
                        bExLen[3] = (byte) 0xFF;
                    }
                }
                cmd = (byte) in.read();
                readByte = 0;
                do {
                    if (readByte != 0) try {
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                    }
                    readByte = readByte + in.read(bL, readByte, 4 - readByte);
                } while (readByte != 4);
                dataLen = CryptoUtil.readInt(bL, 0);
                _dataLen = null;
                _dataLen = new byte[Math.min(dataLen, 8192)]; // grows as the payload comes in, not on the peer's length alone
                readByte = 0;
                do {
                    if (readByte != 0) try {
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                    }
                    if (readByte == _dataLen.length)
                        _dataLen = Arrays.copyOf(_dataLen, (int) Math.min((long) dataLen, 2L * readByte));
                    readByte = readByte + in.read(_dataLen, readByte, _dataLen.length - readByte);
                } while (readByte != dataLen);

                readByte = 0;
                do {
                    if (readByte != 0) try {
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                    }
                    readByte = readByte + in.read(_endMark, readByte, 4 - readByte);
                } while (readByte != 4);

                if (_endMark[0] != -1 || _endMark[1] != -1 || _endMark[2] != -1 || _endMark[3] != -1)
                    System.out.println("Header Error!!!");
                else {
                    switch (cmd) {
                        case (byte) 0xF1: // Encrypted data
                            byte[] _p = CryptoUtil.transform(host, user, token, _dataLen, reverse);
                            enqueue(_p);
                            break;
                        case (byte) 0xF2: // Plain Data
                            enqueue(_dataLen);
                            break;
                    }
                }


                for (int i = 0; i < 4; i++) {
                    bExLen[i] = (byte) 0xFF;
                    _endMark[i] = 0x00;
                } // reset markers


            }
        } catch (IOException ioe) {
            ex = ioe;
            try {
                closeStream();
            } catch (IOException iioe) {
            }
        } catch (Exception e) {
            ex = resetE;
            try {
                closeStream();
            } catch (IOException iioe) {
            }
        }
    }
}

package app.transport;

public class CodeTable {
    private byte X0, X1, X2, X3, X4, X5, X6, X7, X8, X9, X10, X11, X12, X13, X14, X15;
    private char C0, C1, C2, C3, C4, C5, C6, C7, C8, C9, C10, C11, C12, C13, C14, C15;

    public CodeTable() {
        X0 = Byte.parseByte("00000000", 2); // 0
        X1 = Byte.parseByte("00000001", 2); // 1
        X2 = Byte.parseByte("00000010", 2); // 2
        X3 = Byte.parseByte("00000011", 2); // 3
        X4 = Byte.parseByte("00000100", 2); // 4
        X5 = Byte.parseByte("00000101", 2); // 5
        X6 = Byte.parseByte("00000110", 2); // 6
        X7 = Byte.parseByte("00000111", 2); // 7
        X8 = Byte.parseByte("00001000", 2); // 8
        X9 = Byte.parseByte("00001001", 2); // 9
        X10 = Byte.parseByte("00001010", 2); // 10
        X11 = Byte.parseByte("00001011", 2); // 11
        X12 = Byte.parseByte("00001100", 2); // 12
        X13 = Byte.parseByte("00001101", 2); // 13
        X14 = Byte.parseByte("00001110", 2); // 14
        X15 = Byte.parseByte("00001111", 2); // 15
        C0 = 0x30;
        C1 = 0x31;
        C2 = 0x32;
        C3 = 0x33;
        C4 = 0x34;
        C5 = 0x35;
        C6 = 0x36;
        C7 = 0x37;
        C8 = 0x38;
        C9 = 0x39;
        C10 = 0x2E; //.
        C11 = 0x7C; //|
        C12 = 0x4B; //K
        C13 = 0x4D; //M
        C14 = 0x42; //B
        C15 = 0x20; // white space
    }
}

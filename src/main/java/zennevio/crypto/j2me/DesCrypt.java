/*
 * Declares DES block operations on byte arrays with offsets: one ECB block call, plus OFB, CFB and
 * CBC calls taking a length, a key schedule and an initialisation vector.
 */
package zennevio.crypto.j2me;

public interface DesCrypt {

	public  void ecb_encrypt(byte input[], int input_ofs, 
			byte output[], int output_ofs, boolean do_encrypt);
	
	public void ofb64_encrypt(byte in[], int in_ofs,
			int length,
			byte schedule[], int schedule_ofs,
			byte ivec[], int num[]);
	
	public void cfb64_encrypt(byte in[], int in_ofs, 
			int length, 
			byte schedule[], int schedule_ofs,
			byte ivec[], int num[], 
			boolean do_encrypt);
	
	public  void cbc_encrypt(byte in[], int in_ofs,
			int length, 
			byte schedule[], int schedule_ofs,
			byte ivec[], 
			boolean do_encrypt);
	
}

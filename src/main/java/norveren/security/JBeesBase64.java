/*
 * Converts byte arrays to and from Base64 symbol bytes using the standard alphabet and '='
 * padding. Encoding packs each three input bytes into four alphabet symbols and pads the last
 * group. Decoding checks the length and each symbol, sizes its output from the trailing pads, and
 * reverses the packing.
 */
package norveren.security;

public class JBeesBase64 {

  // Base64 alphabet
  private final byte[] enc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
      .getBytes();
  private final byte pad = '=';

  public byte[] encode(byte[] in) {
    // For example, if length is 17, it should be padded 1.
    if (in == null)
      return null;

    int len = in.length;
    int loop = len / 3;
    int remainder = len % 3;
    // Each full 3-byte group gives 4 symbols, and one or two leftover bytes still fill a whole
    // padded group, so 17 bytes give 5*4 + 4 = 24.
    byte[] out = new byte[(loop * 4) + ((remainder != 0) ? 4 : 0)];

    for (int i = 0; i < loop; i++) {
      out[i * 4] = enc[((in[i * 3] & 0xff) >>> 2)];
      out[(i * 4) + 1] = enc[((in[i * 3] & 0x3) << 4) | ((in[(i * 3) + 1] & 0xff) >>> 4)];
      out[(i * 4) + 2] = enc[((in[(i * 3) + 1] & 0xf) << 2 | ((in[(i * 3) + 2] & 0xff) >>> 6))];
      out[(i * 4) + 3] = enc[(in[(i * 3) + 2] & 0x3f)];
    }

    // For the remained
    if (remainder == 1) {
      // One leftover byte gives its top 6 bits, then its low 2 bits shifted up as the second
      // symbol, then two pads.
      out[loop * 4] = enc[(in[(loop * 3)] & 0xff) >>> 2];
      out[(loop * 4) + 1] = enc[(in[(loop * 3)] & 0x3) << 4];
      out[(loop * 4) + 2] = pad;
      out[(loop * 4) + 3] = pad;
    }

    if (remainder == 2) {
      out[loop * 4] = enc[((in[(loop * 3)] & 0xff) >>> 2)];
      out[(loop * 4) + 1] = enc[((in[(loop * 3)] & 3) << 4)
          | ((in[(loop * 3) + 1] & 0xff) >>> 4)];
      out[(loop * 4) + 2] = enc[(in[(loop * 3) + 1] & 15) << 2];
      out[(loop * 4) + 3] = pad;
    }
    return out;
  }

  // Decode a B64 encoded string
  public byte[] decode(byte[] in) throws MalformedB64EncodeException {
    if (in == null)
      return null;

    byte index0, index1;
    int loop;
    int len = in.length;
    loop = len / 4;
    int remainder = len % 4;

    if (remainder != 0 || len == 0) { // Not valid B64 encoded string
      throw new MalformedB64EncodeException();
    }

    byte[] out;
    // Calculating the length of decoded string
    if (in[len - 2] == pad) {
      out = new byte[(loop * 3) - 2];
    } else if (in[len - 1] == pad) {
      out = new byte[(loop * 3) - 1];
    } else {
      out = new byte[(loop * 3)];
    }

    for (int i = 0; i < loop; i++) {
      index0 = getIndex(in[i * 4]);
      index1 = getIndex(in[(i * 4) + 1]);
      if (index0 == -1 || index1 == -1)
        throw new MalformedB64EncodeException();

      // The first byte takes all 6 bits of the first symbol and the top 2 bits of the second.
      out[(i * 3)] = (byte) ((index0 << 2) | (index1 >> 4));

      // A pad in the third or fourth place stops decoding, since the output array was already
      // sized for the short last group.
      if (in[(i * 4) + 2] != pad) {
        index0 = getIndex(in[(i * 4) + 2]);
        if (index0 == -1) {
          throw new MalformedB64EncodeException();
        }
        out[(i * 3) + 1] = (byte) ((index1 << 4) | (index0 >> 2));
      } else
        break;

      if (in[i * 4 + 3] != pad) {
        index1 = getIndex(in[(i * 4) + 3]);
        if (index1 == -1) {
          throw new MalformedB64EncodeException();
        }
        out[(i * 3) + 2] = (byte) ((index0 << 6) | index1);
      } else
        break;
    }
    return out;
  }

  /**
   * Linear search over the alphabet; -1 marks any byte outside it, which decode rejects.
   */
  private byte getIndex(byte b) {
    int i;
    for (i = 0; i < enc.length; i++) {
      if (b == enc[i])
        return (byte) i;
    }
    return -1;
  }

}

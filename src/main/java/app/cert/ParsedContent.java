/*
 * Decodes a byte array into a content structure, unwraps its signed-data part and parses that
 * part's extension list into ItemGroups. The signer info supplies the algorithm, plus an oid and a
 * byte value that are paired into one ExtensionPair handed to every parsed item. getEncoded
 * re-encodes the stored content.
 */
package app.cert;

import ge.e0_2;

import app.chart3.xs0;

import java.io.IOException;

public final class ParsedContent implements vg.c_2 {

    public ke.d_2 content;

    public ItemGroups items;

    public ParsedContent(byte[] encoded) throws ParseException {
        // Reading the field makes sure the class is initialised first.
        int setupFlag = ContentSetup.flag;

        ge.p input = new ge.p(encoded);
        // IOException, ClassCastException and IllegalArgumentException from decoding are all
        // wrapped, so callers handle only ParseException; a null result from the decoder gets its
        // own message.
        try {
            content = ke.d_2.k(input.g());
            if (content == null) {
                throw new ParseException("No content found.");
            }
        } catch (IOException e) {
            throw new ParseException("IOException reading content.", e);
        } catch (ClassCastException e) {
            throw new ParseException("Malformed content.", e);
        } catch (IllegalArgumentException e) {
            throw new ParseException("Malformed content.", e);
        }

        try {
            ge.g_2 contentInfo = content.b;
            ke.f_2 signedData;

            // The decoded object is reused when it is already an f_2, rebuilt from its sequence
            // form otherwise, and rejected as malformed when missing.
            if (contentInfo instanceof ke.f_2) {
                signedData = (ke.f_2) contentInfo;
            } else if (contentInfo != null) {
                signedData = new ke.f_2(ge.d0_2.v(contentInfo));
            } else {
                throw new ParseException("Malformed content.");
            }

            ke.n_2 originator = signedData.b;
            e0_2 t = signedData.c;
            ke.e_2 signerInfo = signedData.i;

            ef.a_2 digestAlgo = signerInfo.b;
            byte[] extVal = signerInfo.c.a;

            xs0 sig = new xs0(ke.c_2.r, extVal);
            ge.v_2 oid = signerInfo.a;

            ExtensionParser.ExtensionPair pair = new ExtensionParser.ExtensionPair(oid, sig);
            items = ExtensionParser.parseExtensions(t, digestAlgo, pair);
        } catch (ClassCastException e) {
            throw new ParseException("Malformed content.", e);
        } catch (IllegalArgumentException e) {
            throw new ParseException("Malformed content.", e);
        }
    }

    @Override
    public final byte[] getEncoded() {
        return content.getEncoded();
    }
}

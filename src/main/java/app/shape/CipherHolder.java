/*
 * Holds two untyped slots, ciphername and cipher, whose meaning depends on the constructor and
 * method in use. The no-argument constructor fills them with an AES/ECB/NoPadding transformation
 * name and its Cipher for encryptBlock. The two-argument constructor stores any pair:
 * sendPackageName reads it as a Context and a String, and resolveAction reads the first as a
 * Selectable and overwrites the second with its evaluated result. As a traversal visitor,
 * clearHandled and resolveAction reset and set traversal.done, and applyRecord pushes an update
 * over a RawCell's range.
 */
package app.shape;

import android.content.Context;
import android.support.v4.media.FormulaFunctions;
import android.support.v4.media.FormulaFunctions;

import crypto.CryptoProvider;
import remote.RemoteCall;
import remote.RemoteService;
import wrapper.ValueWrapper;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public final class CipherHolder implements TraversalVisitor, RemoteCall
{
    public Object ciphername;
    public Object cipher;

    public CipherHolder(final int i)
    {
    }

    public CipherHolder(final Object key, final Object result)
    {
        this.ciphername = key;
        this.cipher = result;
    }

    public CipherHolder() throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException
    {
        ciphername = "AES/ECB/NoPadding";

        final String provider = CryptoProvider.providerName;
        // With no provider name configured, the platform's default lookup picks the
        // implementation. Otherwise that named provider must be installed, or
        // NoSuchProviderException escapes the constructor.
        cipher = provider == null ? Cipher.getInstance("AES/ECB/NoPadding") : Cipher.getInstance("AES/ECB/NoPadding", provider);
    }

    @Override
    public final void onRecordEnd(final BoxedValue value)
    {
    }

    @Override
    public final void clearHandled(final Traversal traversal)
    {
        traversal.done = false;
    }

    @Override
    public final void applyRecord(final Traversal traversal, final BoxedValue value)
    {
        final RawCell cell = (RawCell) value;
        final CellArea area = cell.range;

        final int type = value.kind;

        // A kind of 0 takes the CellUpdater constructor that accepts an Integer object; any other
        // kind takes the int overload, both with 2.
        final CellUpdater updater = (type == 0) ? new CellUpdater(Integer.valueOf(2)) : new CellUpdater(2);
        final int startRow = area.startRow;
        final int startColumn = area.startColumn;

        // The update is anchored at the range's own top-left cell, so the range is updated in
        // place rather than moved.
        traversal.owner.updateRange(area, startRow, startColumn, updater, false, false);
    }

    @Override
    public final void sendPackageName(final RemoteService service)
    {
        final Context context = (Context) ciphername;
        // ciphername must hold a Context and cipher a String here, or the casts throw
        // ClassCastException.
        service.register(new ValueWrapper<Context>(context), (String) this.cipher, context.getPackageName());
    }

    @Override
    public final void resolveAction(final Traversal traversal, final BoxedValue value)
    {
        traversal.done = true;
        final Selectable selectable = (Selectable) ciphername;
        // A call of kind 15 whose descriptor code is 78 is evaluated whole with evalAll. Any other
        // node is turned into an array range by FormulaFunctions. The result replaces whatever
        // cipher held, and done is already true before evaluation starts.
        this.cipher = (selectable.getKind() == 15 && ((FunctionCall) selectable).descriptor.getCode() == 78) ? ((FunctionCall) selectable).evalAll(traversal, false) : FormulaFunctions.toArrayRange(traversal, selectable);
    }

    public final void encryptBlock(final byte[] w, final byte[] ok1) // aes block 固定长度无需传参
    {
        try {
            ((Cipher) cipher).doFinal(w, 0, 16, ok1);
        }
        catch (Throwable e) {
            // Placing the call after throw lets the compiler treat the catch as ending the method,
            // while sneakyThrow actually rethrows the original exception unwrapped.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}

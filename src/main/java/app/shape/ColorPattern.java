/*
 * Packs a code, two six-entry code lists and a cycle length into one int, two bits per slot, and
 * unpacks them for the FormulaParam getters. Bits 0-1 hold val6 - 2, bits 2-3 hold val1, and for
 * each index a the misuse code sits at bit 4+4a and the foreground code at 6+4a. Codes 0x20 and
 * 0x60 store 1 and 2; any other code stores 0, which reads back as 0x40.
 */
package app.shape;

public final class ColorPattern implements FormulaParam {

    public final int  id;
    public final byte val1;
    public final byte val7;

    public ColorPattern(final int val1, final int[] misuse, final int[] foreground, final byte nozzle, final byte paintProps, int val6) {
        int id=-2+val6;
        switch (val1){
            case 0x20:{
                id|=(1<<2);
                break;
            }
            case 0x60:{
                id|=(2<<2);
                break;
            }
        }
        int val4 =4;
        final int val5 = foreground.length;
        for(int a = 0;a<6; a++){
            // Past a list's end, indexes cycle over its last val6 entries: length 4 and val6 2
            // give a=4 → index 2 and a=5 → index 3.
            final int style=((a< misuse.length) ? misuse[a] : misuse[misuse.length-(val6-(a- misuse.length)% val6)]);
            switch (style){
                case 0x20:{
                    id|=(1<<val4);
                    break;
                }
                case 0x60:{
                    id|=(2<<val4);
                    break;
                }
            }
            val4+=2;
            final int style1=((a< foreground.length) ? foreground[a] : foreground[foreground.length-(val6-(a-val5)% val6)]);
            switch (style1){
                case 0x20:{
                    id|=(1<<val4);
                    break;
                }
                case 0x60:{
                    id|=(2<<val4);
                    break;
                }
            }
            val4+=2;
        }
        this.id = id;
        this.val1 = nozzle;
        this.val7 = paintProps;
    }

    @Override
    public int getRight(int s){
        if(s>=6){
            // Indexes 6 and up wrap as in the constructor, with val6 recovered as (id&3)+2, so
            // only val6 from 2 to 5 round-trips: val6 3 and s=7 give 6-(3-1) = 4.
            final int val5 = (id&3)+2;
            s-=6;
            s=6-(val5-s%val5);
        }
        return colorAt(s*4+6);
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public int getLeft(int s){
        if(s>=6){
            final int val5 = (id&3)+2;
            s-=6;
            s=6-(val5-s%val5);
        }
        return colorAt(s*4+4);
    }

    public final int colorAt(int s){
        // A stored 3 reaches default, which falls through into case 1 and reads as 0x20.
        final int val = (id&(3<<s))>>s;
        int res;
        switch (val){
            case 0:{
                res = 0x40;
                break;
            }
            default:
            case 1:{
                res = 0x20;
                break;
            }
            case 2:{
                res = 0x60;
                break;
            }
        }
        return res;
    }

    @Override
    public int getTop(){
        return colorAt(2);
    }


    @Override
    public final int getFirstCount() {
        // Returns the constructor's nozzle byte unsigned, from 0 to 255.
        return (val1 & 0xFF)&0xFF;
    }

    @Override
    public final int getSecondCount() {
        return (val7 & 0xFF)&0xFF;
    }
}

/*
 * Forwards the methods of eight callback interfaces to one delegate object, which each method
 * casts to the type it needs, so an instance only works through the interface that matches what it
 * wraps. The kind field picks the behaviour of the shared methods: kind 1 makes toString, hashCode
 * and equals throw, and kind 6 makes getConfig read a stored string instead of returning the
 * delegate. The fixed-kind constructors pair KeccakState with kind 5, EngineHolder with kind 7 and
 * FontCallback with kind 1, while the other two constructors leave the pairing to the caller. The
 * work covers mapping call results whose errors concern the app set ID, timing metrics, small byte
 * writes on BoxedValue, an in-place round over a state's lanes, and color interpolation for
 * color-scaled cells.
 */
package app.shape;

import app.appset.ServiceHolder;
import app.chart3.Absorber;
import app.chart3.Callback;
import app.chart3.ChartDataAware;
import app.chart3.ConfigHolder;
import app.chart3.ConfigStore;
import app.chart3.CellLayoutEngine;
import app.chart3.EngineHolder;
import app.chart3.Encoder2;
import app.chart3.KeccakState;
import app.chart3.Listener2;
import app.chart3.RequestData;
import app.chart3.ResponseSink;
import app.chart3.Styleable;
import app.chart3.TaskFactory;
import app.chart3.TaskRequest;
import app.chart3.TaskResult;
import app.common.ApiException;
import app.graphics.FontCallback;
import support.AdsLogger;
import app.metrics.MetricsHolder;
import app.tasks.CallResult;
import app.tasks.CallResults;
import app.tasks.ResultMapper;

import java.util.HashMap;

/**
 * Nothing checks the type of delegate at construction; a wrong kind/delegate pairing shows up only
 * as a ClassCastException on the first call that casts it.
 */
public final class ServiceCallbackAdapter implements ValueWriter, Listener2, Absorber, Styleable, ChartDataAware, Callback, Encoder2, ResultMapper {
    /**
     * Fixed at construction; it decides only toString, hashCode, equals and getConfig, and every
     * other method ignores it.
     */
    public final int kind;
    
    /**
     * Public and mutable, and cast afresh in every method, so it may be replaced after
     * construction as long as the new object fits the methods that will be called.
     */
    public Object delegate;

    /**
     * Leaves delegate null, so any method that dereferences it fails until the field is assigned.
     */
    public ServiceCallbackAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object translateResult(CallResult callResult) {
        // The cast runs before the early return, so a delegate that is not a ServiceHolder fails
        // even for results that would pass through unchanged.
        ServiceHolder sh = (ServiceHolder) this.delegate;
        // A result that carries a value or is already marked as an error is returned as is; only
        // results with neither go on to the exception check.
        if (callResult.hasValue() || callResult.isError()) {
            return callResult;
        }
        Exception exc = callResult.getException();
        // Only an ApiException is mapped, keyed on its status code; any other exception type drops
        // through to the unchanged return.
        if (exc instanceof ApiException) {
            switch (((ApiException) exc).status.code) {
                // These two codes become failures with fixed user-facing messages, and the
                // original exception is not attached to them.
                case 15:
                    return CallResults.failure(new Exception("The operation to get app set ID timed out. Please try again later."));
                case 43000:
                    return CallResults.failure(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
                // The four codes fall through to one case that replaces the error with the
                // service's fallback result instead of reporting a failure.
                case 17:
                case 43001:
                case 43002:
                case 43003:
                    return sh.service.createFallback();
            }
        }
        // Unlisted status codes and non-ApiException errors come back as the original result.
        return callResult;
    }

    @Override
    public final String toString() {
        // Kind 1 refuses string conversion, so string concatenation or logging of such an instance
        // throws; every other kind uses Object's default.
        switch (this.kind) {
            case 1:
                throw new IllegalArgumentException("Unsupported API: FontRenderContext#toString()");
            default:
                return super.toString();
        }
    }

    @Override
    public final void rejectAndClose() {
        // The log line is written before the close, so it still appears if close throws.
        AdsLogger.log("Rejecting reference for JS Engine.");
        ((EngineHolder) this.delegate).close();
    }

    @Override
    public final int hashCode() {
        // Kind 1 throws here, so such an instance cannot be put in a hash-based collection; other
        // kinds keep identity hashing.
        switch (this.kind) {
            case 1:
                throw new IllegalArgumentException("Unsupported API: FontRenderContext#hashCode()");
            default:
                return super.hashCode();
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // Kinds other than 1 keep identity equality, which stays consistent with the identity hash
        // above.
        switch (this.kind) {
            case 1:
                throw new IllegalArgumentException("Unsupported API: FontRenderContext#equals(java.lang.Object)");
            default:
                return super.equals(obj);
        }
    }

    // Bit-sliced mixing round over the state words; the byte arrays are not read.
    @Override
    public final void absorbBlock(byte[] input, byte[] output) {
        // The round reads and rewrites the fields of this one state object in place; nothing is
        // returned.
        KeccakState k = (KeccakState) this.delegate;
        // i through i6 come from laneX and laneH and are combined with the new laneP further down;
        // i1 is also used in the last steps that set laneV0 and laneV1.
        int i = k.laneX;
        int i1 = k.laneH;
        int i2 = i & i1;
        int i3 = ~i;
        int i4 = i1 & i3;
        int i5 = ~i4 & i1;
        int i6 = i | i1;
        int i7 = k.laneX0;
        int laneo = k.laneo;
        int i8 = i7 ^ laneo;
        int i9 = k.laneP0;
        int lanex0 = k.lanex0;
        int laneg = k.laneg;
        int i10 = ~laneg;
        // Like most lane updates in this round, the new laneZ is a mix of other lanes XORed with
        // the field's own previous value, then written back right away.
        int i11 = (i9 ^ i8 ^ lanex0) & i10 ^ k.lanen0 ^ k.laneZ;
        k.laneZ = i11;
        int i12 = i8 ^ k.laneJ0 ^ k.laneF1 ^ k.lanew0 ^ k.laneD;
        k.laneD = i12;
        int laneb0 = k.laneb0;
        int i13 = ~laneb0;
        int i14 = i12 & i13;
        int lanen = k.lanen;
        int i15 = k.laneA0;
        int i16 = k.laneO0;
        int i17 = k.laneI1;
        int i18 = k.laneD0;
        int i19 = k.laneL;
        int laney1 = k.laney1;
        int i20 = k.laneD1 ^ ~laney1 & lanen;
        int lanez0 = k.lanez0;
        int lanez1 = k.lanez1;
        int i21 = k.laneF0 ^ lanez1 & lanen ^ (lanen & i18 ^ lanez0) & i19;
        // The old laneh0 is kept in a local because the field is given a new value later in this
        // method while later expressions still need the value from before the round.
        int laneh0 = k.laneh0;
        int i22 = laneh0 | i21;
        int i23 = k.laneK1;
        int i24 = i21 & laneh0;
        int i25 = k.laneJ1 ^ ~i23 & lanen ^ (~lanen & i17 ^ i18) & i19;
        int i26 = k.laneG1;
        int i27 = i16 ^ ~i15 & lanen ^ ~(k.lanex1 ^ ~i26 & lanen) & i19;
        int i28 = ~laneh0 & i27 ^ i25 ^ k.lanea0;
        k.lanea0 = i28;
        int i29 = k.laneK0 ^ (i28 ^ laneg);
        int i30 = i28 | laneg;
        int i31 = k.laneS;
        int i32 = k.laneC;
        int lanes0 = k.lanes0;
        int i33 = ~(~i30 & i31) & i32 ^ lanes0;
        int i34 = i28 ^ i31;
        int i35 = ~i28 & laneg;
        int i36 = ~i32;
        int i37 = i35 & i36;
        int lanei0 = k.lanei0;
        int laneu0 = k.laneu0;
        int i38 = i31 & i35;
        int lanep1 = k.lanep1;
        int i39 = i28 & laneg;
        int i40 = i31 & i39;
        int i41 = k.laneE1;
        int i42 = k.lanee1 ^ i28;
        int i43 = i42 & i36;
        int i44 = i10 & i28;
        int i45 = laneg | i44;
        int i46 = k.laneB0;
        int i47 = k.laneK;
        // The new lanef feeds many later steps through i48 and i49, so this write has to come
        // before them.
        int i48 = i33 ^ ~(lanep1 ^ ~i35 & i31) & lanei0 ^ (i34 ^ i31 & i45 & i32 ^ lanei0 & i37) & i47 ^ k.lanef;
        k.lanef = i48;
        int i49 = ~i48;
        int i50 = i11 & i49;
        int i51 = i48 | i11;
        int i52 = i51 & i49;
        int i53 = i11 ^ i48;
        int i54 = ~(i11 & i48);
        int i55 = i48 & i54;
        int i56 = i12 & i49;
        int i57 = i48 | i12;
        k.lanen0 = i56;
        // The chained assignment stores the new laner and keeps it in i58 for use further down.
        int i58 = k.laner = ~((i39 ^ i38) & i36 ^ ~i44 & i31 ^ k.laneQ0) & i47
                ^ (i34 ^ i45 & i36 ^ ~(i41 ^ (i28 ^ i40 | i32)) & lanei0) ^ k.laner;
        int i59 = lanes0 ^ (i30 ^ i40 | i32) ^ (i45 ^ i38 ^ i43) & lanei0 ^ ~(i42 ^ (i44 ^ i38) & i32 ^ lanei0 & i43) & i47 ^ k.laned;
        k.laned = i59;
        int i60 = k.laneJ;
        int i61 = ~i60;
        int i62 = i59 & i61;
        int i63 = i59 & i60;
        int i64 = k.lanex = ~(i35 ^ laneu0 ^ lanei0 & ~(i45 ^ i46)) & i47 ^ (i29 ^ ~((i44 ^ i31 & i44) & i32) & lanei0) ^ k.lanex;
        int i65 = i25 ^ laneh0 & ~i27 ^ k.lanek0;
        k.lanek0 = i65;
        int i66 = k.laneM;
        int i67 = i66 & i65;
        int lanec0 = k.lanec0;
        int i68 = ~i65;
        int i69 = lanec0 & i68;
        int i70 = k.laneE;
        int i71 = ~i70;
        int i72 = k.laneH1;
        int i73 = k.laneC0;
        int lanes1 = k.lanes1;
        int i74 = lanec0 ^ i65;
        int i75 = k.laneb1 ^ i74;
        int i76 = i66 & i74;
        int i77 = k.laneU0;
        // The pre-round lanea is held here; the new lanea computed later XORs with this saved
        // value, not with a field that has already changed.
        int lanea = k.lanea;
        int i78 = ~i74 & i66 ^ lanec0;
        int i79 = i65 ^ i66 & i68;
        int i80 = k.laneG0;
        int i81 = ~(i77 ^ (i69 ^ i76) & i70) & lanea;
        int i82 = k.laneH0 ^ ~i80 & i65;
        int i83 = k.laneR0;
        int i84 = k.laneL0;
        int i85 = k.laneF = (~i83 & i65 ^ i84) & lanea ^ (lanes1 & i65 ^ i73) ^ k.laneF;
        int i86 = (i84 ^ k.laneg1 & i68) & lanea ^ (i72 & i68 ^ i73) ^ k.laneB;
        k.laneB = i86;
        int i87 = i65 | lanec0;
        int i88 = k.laneZ0 ^ i87;
        int i89 = i86 | i55;
        int i90 = k.laneI0 ^ i88;
        int i91 = (i88 ^ i66 & i69 & i71) & lanea;
        int i92 = i69 ^ i66 & i87;
        int i93 = i92 & i70;
        int i94 = i86 | i60;
        int i95 = k.laneU;
        int i96 = ~i95;
        int i97 = i87 & i68;
        int i98 = ~i97 & i66;
        int i99 = ~i98 & i70;
        int i100 = ~lanec0 & i65 & i66;
        int i101 = ~(i92 ^ (i69 ^ i98) & i71) & lanea;
        // The right side uses the local holding the old laneh0, so reading the field here would
        // give a different result; the new value goes on as i102.
        int i102 = k.laneh0 = (~i75 & i70 ^ i78 ^ ~(i78 ^ ~(i87 ^ i76) & i70) & lanea) & i96
                ^ ((~(i97 ^ i100) & i70 ^ i78) & lanea ^ ((k.lanet0 ^ i97 | i70) ^ i75)) ^ laneh0;
        // laneA1 reads its own field on the right side before the assignment stores the new value.
        k.laneA1 = i82 ^ ~(~k.laneA1 & i65 ^ k.lanef1) & lanea ^ lanen;
        int laner0 = k.laner0;
        int laneo0 = k.laneo0;
        int lanem1 = k.lanem1;
        int i103 = k.lanek1 ^ ~lanem1 & i65 ^ ~(laner0 & i65 ^ laneo0) & lanea ^ k.laneP;
        k.laneP = i103;
        int laney0 = k.laney0;
        int i104 = k.laneC1;
        int i105 = i104 ^ (i103 | i6);
        int i106 = i ^ (i103 | laney0);
        int i107 = ~i103;
        int i108 = i1 & i107;
        int i109 = i2 ^ i108;
        int i110 = i104 ^ (i103 | i4);
        int i111 = i5 ^ i104 & i107;
        int i112 = laney0 & i107;
        int i113 = i104 ^ i103;
        int i114 = i ^ (i103 | i);
        int i115 = i & i107;
        int i116 = i2 ^ i115;
        int i117 = i4 & i107;
        int i118 = i103 | i104;
        int i119 = i ^ i115;
        int i120 = i104 ^ i112;
        int i121 = i ^ i108;
        int i122 = i103 | i1;
        int i123 = lanec0 & i65;
        int i124 = ~i123 & i65;
        int lanew1 = k.lanew1;
        int i125 = i123 ^ i66;
        int i126 = i125 ^ i70 ^ i91 ^ (i95 | i90 ^ lanea & (i76 ^ i123 & i70)) ^ k.lanej0;
        k.lanej0 = i126;
        int i127 = i66 & i123 ^ i87;
        int i128 = k.lanel = (i95 | i125 ^ (i123 ^ i67 | i70) ^ i81) ^ (i71 & i123 ^ i127 ^ i101) ^ k.lanel;
        int i129 = i127 ^ i93 ^ ~(i100 ^ i124 ^ i99) & lanea ^ ((i67 ^ ~(i124 ^ lanew1) & i70) & lanea ^ (i79 ^ i70 & i68)) & i96
                ^ k.lanej;
        k.lanej = i129;
        int i130 = i58 | i129;
        int i131 = ~i58;
        int i132 = i20 ^ i19 & ~(i26 ^ lanen & i17);
        int i133 = i129 & i131;
        int i134 = k.laneI ^ (i132 ^ i24);
        k.laneI = i134;
        int lanek = k.lanek;
        int i135 = i134 ^ lanek;
        int lanee0 = k.lanee0;
        int i136 = lanee0 & i135;
        int lanec = k.lanec;
        int i137 = i135 | lanec;
        int i138 = ~lanec;
        int i139 = (~i135 & lanee0 ^ i135) & i138;
        int i140 = k.laneA;
        int i141 = (lanek ^ i136) & i140;
        int i142 = i135 ^ lanee0;
        int i143 = ~i134;
        int i144 = lanek & i143;
        int i145 = lanee0 & i144;
        int i146 = ~lanek;
        int i147 = lanee0 & (i134 & i146);
        int i148 = i143 & lanee0;
        int i149 = ~(i147 ^ lanec & i147) & i140;
        int i150 = i134 | lanek;
        int i151 = ~i150 & lanee0;
        int i152 = i142 ^ (lanec | i151) ^ (i147 ^ i145 & i138) & i140;
        int i153 = i146 & i150;
        int i154 = lanee0 & i150 ^ (lanec | lanek ^ i145) ^ ~(i153 ^ i147 ^ (i144 ^ i136) & i138) & i140;
        int i155 = k.laneO1;
        int i156 = k.laneM1 ^ i155 & i134 ^ k.lanev;
        k.lanev = i156;
        int i157 = ~i12 & i156;
        // From here the lanes are rebuilt only from i12 (new laneD), i48 (new lanef) and i156 (new
        // lanev), so these three must already be final.
        k.laneO1 = i157 ^ i48;
        int i158 = i12 & i156;
        k.laneD1 = ~i158 & i156 ^ i56;
        k.laneB0 = i158 ^ i48;
        k.laneK1 = i158 ^ i158 & i49;
        int i159 = i48 | i156;
        k.laneQ0 = i12 ^ i159;
        k.laneM1 = ~i156 & i12 ^ i157 & i49;
        k.laneo1 = i156 & i49 ^ i156;
        int i160 = i12 ^ i156;
        int i161 = i156 | i12;
        k.lanex0 = i161 ^ i57;
        k.lanen1 = i156 ^ i161 & i49;
        k.lanel1 = i160 & i49 ^ i161;
        k.lanej1 = i159;
        k.laneB1 = i160 ^ i159;
        int i162 = i134 ^ i148;
        int i163 = lanec & i162 ^ i162;
        // lanes is read into a local before it is overwritten below, and the new laneb1 XORs with
        // this saved value.
        int lanes = k.lanes;
        int i164 = (~(i151 ^ (i162 | lanec)) & i140 ^ (~(i153 ^ i148) & lanec ^ i162)) & lanes ^ i154 ^ k.lanez;
        k.lanez = i164;
        int i165 = ~k.lanep0 & i134 ^ k.lanev1 ^ k.laneh;
        k.laneh = i165;
        int i166 = i12 & i165;
        k.lanev1 = i166 & i13 ^ i166;
        int i167 = laneb0 | i165;
        int i168 = i164 | i130;
        int i169 = ~i165;
        k.laned1 = i12 & i169 ^ i167;
        int i170 = i126 & i165;
        int i171 = ~(i163 ^ (~i148 & lanec ^ i134) & i140) & lanes;
        int i172 = i152 ^ (i139 ^ ~(i147 ^ i148 & i138) & i140) & lanes ^ k.laneN;
        k.laneN = i172;
        int laned0 = k.laned0;
        int i173 = k.laneL1 = laned0 ^ i172;
        int i174 = i165 & i13;
        int lanel0 = k.lanel0;
        int i175 = ~lanel0;
        int i176 = i126 & i172;
        int i177 = i165 ^ i172;
        int i178 = i177 ^ i126;
        int i179 = i173 & i175;
        int i180 = i172 | laned0;
        int i181 = lanel0 | i172;
        int i182 = i172 & i169;
        int i183 = i182 ^ i176;
        int i184 = i172 ^ i126 & i182;
        int i185 = ~i182;
        int i186 = i64 & (i165 ^ i126 & i185);
        int i187 = ~i177 & i126 ^ i165;
        int i188 = i126 & (i165 & i172);
        int i189 = ~i172;
        int i190 = i165 & i189;
        int i191 = ~i190;
        int i192 = i126 & i191;
        int i193 = i177 ^ i192;
        int i194 = i126 & (i172 | i190);
        int i195 = i64 & (i182 ^ i194);
        int i196 = i126 & i190;
        int i197 = i64 & ~i196;
        int i198 = i64 & ~(i190 ^ i196);
        int i199 = i190 ^ i192;
        int i200 = i196 ^ i185 & i172;
        int i201 = i64 & (i172 ^ i176);
        int i202 = i177 ^ i196;
        int i203 = i165 | i172;
        int i204 = i203 ^ i192;
        int lanev0 = k.lanev0;
        int i205 = ~i203 & i126 ^ i172;
        int i206 = lanev0 & i134 ^ k.laneS0 ^ k.lanef0;
        k.lanef0 = i206;
        int i207 = i120 ^ (i206 | i118);
        int i208 = i206 & i61;
        int i209 = ~i86;
        int i210 = i208 ^ i208 & i209;
        int i211 = i210 | i59;
        int i212 = i59 & ~(i206 ^ (i86 | i208));
        int i213 = i120 ^ ~i114 & i206;
        int i214 = i110 ^ i206 & i3 ^ i59;
        int i215 = ~i206;
        int i216 = i113 ^ i122 & i215 ^ (i59 | i4 ^ i109 & i206);
        int i217 = ~i59;
        int i218 = (i117 ^ i206 & i113) & i217;
        int i219 = i210 ^ (i206 | i59);
        // i47 is the laneK value read before the round, so this update is again "mix XOR old
        // value".
        int i220 = k.laneK = (i106 ^ ~i115 & i206) & i59 ^ i213 ^ (i164 | i112 ^ i206 & i122 ^ (i59 | i121 & i206)) ^ i47;
        int i221 = i60 & i206;
        int i222 = i221 & i209;
        int i223 = i210 ^ i222 & i217;
        int i224 = i206 ^ i60;
        int i225 = i119 & i206;
        int i226 = i224 ^ i86 ^ i212;
        int i227 = ~i164;
        int i228 = i60 & i215;
        int i229 = i60 & ~i228;
        int i230 = i229 ^ i222;
        int i231 = i230 ^ i62;
        int i232 = i86 | i229;
        int i233 = i224 ^ i232 ^ i59 & (i224 ^ i222);
        int i234 = i229 ^ i94 ^ ~(i60 ^ i232) & i59;
        int i235 = i221 ^ i232;
        int i236 = i235 ^ i63;
        int i237 = i60 ^ i228 & i209;
        int i238 = i60 ^ (i59 | i237);
        int i239 = i228 ^ i86 ^ i62;
        int i240 = i224 ^ (i86 | i228);
        int i241 = i128 | i59 & i240;
        int i242 = i240 ^ i59 & i237;
        int i243 = k.lanea = i213 ^ (i110 ^ (i206 | i111)) & i217 ^ (i112 ^ i225 ^ (i105 ^ i225 | i59)) & i227 ^ lanea;
        int i244 = i206 | i60;
        int i245 = i244 ^ i211;
        int i246 = i244 ^ i222 ^ ~i230 & i59;
        int i247 = ~(i244 ^ i224 & i209) & i59 ^ i235;
        int i248 = i228 ^ (i86 | i206) ^ ~i244 & i59;
        int i249 = k.laneo = i214 ^ (i108 & i206 ^ i218 | i164) ^ laneo;
        k.laneb1 = i216 ^ ((i120 ^ i116 & i215) & i217 ^ i207) & i227 ^ lanes;
        int i250 = lanek & i134;
        int i251 = ~i250;
        int i252 = ~(i134 ^ (lanec | i250 ^ i147) ^ i141) & lanes;
        int i253 = lanee0 & i251;
        int i254 = i140 & ~(lanec & ~(i153 ^ lanee0 & ~(lanek & i251))) ^ (i142 ^ lanec & ~i253) ^ i171 ^ k.laneT;
        k.laneT = i254;
        int i255 = i165 & ~i254;
        int i256 = i12 & i255;
        int i257 = ~i255;
        int i258 = i12 & i257;
        // This block rebuilds lanes from i12, i165 (new laneh), i254 (new laneT) and laneb0, and
        // every one of them is final by now.
        k.lanew0 = i256 ^ i14;
        int i259 = i165 & i257;
        int i260 = i12 & ~i259;
        k.laneA0 = i259 ^ i174;
        k.laney0 = (laneb0 | i259) ^ i259;
        int i261 = i255 ^ i166;
        int i262 = i254 ^ i165;
        k.laneK0 = i262 ^ i260 ^ i259 & i13;
        k.laneE0 = i12 & i254 ^ i262 ^ laneb0;
        int i263 = i254 & i165;
        int i264 = i12 & i263;
        k.laneP0 = (i263 ^ i260) & i13 ^ i256;
        int i265 = i165 | i254;
        k.laneG0 = laneb0 & ~(i265 ^ i264) ^ i261;
        int i266 = i254 & i169;
        int i267 = i12 & i266;
        k.lanes = i262 ^ i267 ^ i258 & i13;
        int i268 = i165 | i266;
        k.lanet0 = i261 & i13 ^ (i12 & ~i262 ^ i268);
        int i269 = i12 & ~i265 ^ i268;
        k.lanex1 = i265 ^ i256 ^ i269 & i13;
        k.lanek1 = i269 ^ laneb0 & ~(i265 ^ i267);
        k.laner0 = i264 ^ (i268 ^ i258) & i13;
        // The inner assignment stores laneq0 and the same value, XORed with i167, becomes laney1.
        k.laney1 = (k.laneq0 = i12 & ~i266 ^ i255) ^ i167;
        int i270 = i150 ^ i253 ^ i137 ^ i149 ^ i252 ^ k.laneR;
        k.laneR = i270;
        int i271 = i270 & i50;
        int i272 = i86 | i271;
        int i273 = k.laneG1 = ~i51 & i270 & i209;
        int i274 = i270 & i48;
        int i275 = (i11 ^ i274) & i209;
        int i276 = i270 & i54;
        int i277 = i270 & i53;
        int i278 = i55 ^ i271 ^ i277 & i209 | i60;
        int i279 = ~(i55 ^ i277) & i86;
        int i280 = i50 ^ i276;
        int i281 = k.laneS0 = ~i53 & i270;
        int i282 = i274 ^ i51;
        int i283 = i55 ^ i270;
        k.laneJ0 = i283;
        int i284 = k.lanee1 = i48 ^ i276 ^ (i86 | i283);
        int i285 = i51 & i270;
        int i286 = i285 & i209;
        int i287 = i50 ^ i285;
        k.lanep1 = i287;
        int i288 = k.laneo0 = (k.lanez0 = i283 ^ i287 & i209) ^ (i11 ^ i286) & i61;
        int i289 = i278 ^ (i272 ^ i287) ^ (i102 | i281 ^ i286) ^ k.laneu;
        k.laneu = i289;
        int i290 = ~i289;
        int i291 = i220 & i289;
        int i292 = k.laneD0 = i48 ^ i270 & i11;
        int i293 = i220 & i290;
        int i294 = i53 ^ i270;
        k.laneg1 = i294;
        k.laneI0 = ((~i282 & i86 ^ i294) & i61 ^ i273 | i102) ^ i288 ^ lanee0;
        // The trailing laneg is the local read at the start, so the new value folds in the lane's
        // value from before the round.
        int i295 = k.laneg = i86 & i282 ^ i283 ^ (i60 | i287 ^ i279) ^ ((i294 ^ i275 | i60) ^ i284) & ~i102 ^ laneg;
        k.laneU = (i280 ^ (i270 & i49 ^ i53 ^ i283 & i209 | i60) | i102)
                ^ (i292 ^ i89 ^ (i11 ^ (i48 ^ ~i52 & i270 | i86)) & i61) ^ i95;
        int i296 = k.laneV = i134 & ~k.laner1 ^ k.lanet1 ^ k.laneV;
        int i297 = i132 ^ i22 ^ k.laneW;
        k.laneW = i297;
        int i298 = k.laneO;
        int i299 = i298 ^ i297;
        int i300 = k.laneG;
        int i301 = i300 & i299;
        int i302 = k.laneM0;
        int i303 = lanec & i301 ^ i302;
        int i304 = i299 ^ i300;
        int i305 = k.lanem0 ^ i304;
        int i306 = k.laneT0;
        int laney = k.laney;
        int i307 = ~laney;
        int i308 = ~lanee0;
        int i309 = k.laneu1 ^ i297;
        k.laneC0 = (lanec & ~i309 ^ i302) & i307;
        int i310 = ~i297;
        int i311 = i298 | i297;
        int i312 = ((lanec & ~i304 ^ i306) & i307 ^ i297) & i308;
        int i313 = ~i311 & i300;
        int i314 = (i299 ^ i313) & i138;
        int i315 = ~i298 & i297;
        int i316 = ~i315;
        int i317 = k.laneJ1 = i297 & i316;
        int i318 = i316 & i300;
        int i319 = (lanec & ~(i298 ^ i318) ^ (i313 ^ i297)) & i307;
        int i320 = i300 & i315 ^ i315 ^ lanec & i309 | laney;
        int lanea1 = k.lanea1;
        int i321 = i318 ^ i299;
        int i322 = ~(lanec & ~i321 ^ i306) & laney;
        int i323 = lanec & i321;
        int i324 = i298 & i310;
        k.laneT0 = i324;
        int i325 = (i324 ^ lanec & i324) & i307;
        int i326 = i297 | i324;
        k.lanea1 = i326;
        int i327 = i300 & i326;
        int i328 = (i303 ^ (i315 ^ lanea1 ^ lanec & ~(i310 & i300 ^ i311)) & i307) & i308 ^ (i305 ^ ((i324 ^ i327) & i138 | laney))
                ^ k.lanet;
        k.lanet = i328;
        int i329 = ~i328;
        // From here the new lanet (i328) decides laneS, laney, laneQ and laneM, so it has to be
        // complete first.
        int i330 = k.laneS = i226 ^ i234 & i329 ^ i241 ^ i31;
        k.laney = i242 ^ (i328 | i238) ^ (i128 | i247 ^ i231 & i329) ^ laney;
        int i331 = ~i128;
        k.laneQ = i239 ^ (i328 | i236) ^ (i245 ^ (i328 | i248)) & i331 ^ k.laneQ;
        int i332 = (i223 ^ (i328 | i219)) & i331 ^ (i246 ^ i233 & i329) ^ i66;
        k.laneM = i332;
        // laneh1 and laneO0 get the same value, and laned2, lanef2 and laneF0 are built from it
        // and from laneM.
        int i333 = i295 & i332;
        k.laneh1 = i333;
        k.laneO0 = i333;
        k.laned2 = i333 ^ i332;
        k.lanef2 = i249 | i332;
        k.laneF0 = i332 ^ i295 ^ i249;
        int i334 = i298 ^ i327;
        k.laneu1 = i334 ^ i314 ^ i320;
        int i335 = i323 ^ i334;
        int i336 = i335 ^ i319;
        int i337 = i335 ^ i322 ^ i312 ^ k.lanep;
        k.lanep = i337;
        // laneC combines several locals kept from the laneh/laneN/laneT steps above with the new
        // lanep (i337).
        int i338 = i193 ^ i337 & i200 ^ i197 ^ i85 & (i194 ^ ~i200 & i337 ^ i201) ^ i32;
        k.laneC = i338;
        int i339 = i338 | i289;
        int i340 = i220 & ~i339;
        k.laneZ0 = i289 ^ i340;
        int i341 = ~i338;
        int i342 = i220 & i341;
        k.laneT1 = i342;
        k.laneY0 = i342;
        int i343 = ~i330;
        k.lanei1 = i338 & i343;
        k.laneW1 = i220 & i338;
        k.laneg2 = i338 & i289 ^ i293;
        k.lanez1 = i343 & (k.lanet1 = i342 ^ i338);
        int i344 = i289 & i341;
        int i345 = ~i344;
        k.lanec2 = i339 ^ i220 & i345;
        k.laneQ1 = i344 ^ i220;
        int i346 = i338 ^ i289;
        k.laneW0 = i346 ^ i291;
        k.lanem1 = i220 & ~(i289 & i345) ^ i346;
        k.laneX0 = i289 ^ i220 & ~i346;
        int i347 = i338 & i290;
        int i348 = i220 & i347;
        k.laneH1 = i338 ^ i348;
        k.laneX1 = (i289 | i347) ^ i340;
        k.laneE1 = i289 ^ i348;
        k.laneU0 = i338 ^ i293;
        k.laneG = i64 & (i126 ^ i170 & i337) ^ (i178 ^ ~i170 & i337) ^ i85 & ~(~i199 & i337 ^ i198) ^ i300;
        // The inner assignment stores the new lanec0, which is XORed with its saved old value, and
        // laneN1 is that result masked with the complement of the new lanea.
        k.laneN1 = (k.lanec0 = i85 & (i64 & ~(i199 ^ (i172 | i337)) ^ ((i184 | i337) ^ i199))
                ^ (i202 ^ i337 & i191 ^ i64 & ~(i182 ^ i337 & i183)) ^ lanec0) & ~i243;
        k.laneY = i85 & ~(i204 ^ i337 & i187 ^ i186) ^ (i205 ^ ~i188 & i337 ^ i195) ^ k.laneY;
        // The new laneb (i349) drives most of the writes that close the round, together with i129,
        // i58, i164 and laned0.
        int i349 = (lanee0 | i317 ^ lanec & (i326 ^ i301) ^ i325) ^ i336 ^ k.laneb;
        k.laneb = i349;
        int i350 = ~i349;
        int i351 = laned0 & i350;
        k.laneL0 = i351 ^ i172;
        int i352 = i129 ^ i349;
        k.lanec1 = i352;
        int i353 = i58 | i352;
        k.lanew1 = i164 & (i352 ^ i130);
        int i354 = i352 & i131 ^ i352;
        k.laneR0 = lanel0 & ~(i354 ^ i168);
        k.laneU1 = i352 ^ i58;
        int i355 = i349 ^ i180 ^ i179;
        int i356 = i129 & i349;
        int i357 = lanel0 & (i354 & i164 ^ i356);
        int i358 = i164 | i356 ^ i58;
        int i359 = i356 ^ i133;
        k.laneS1 = i359 & i227 & lanel0;
        k.lanes1 = i164 & ~i359;
        k.lanea2 = ~i356 & i349;
        k.laneR1 = i129 ^ i356 & i131;
        int i360 = i172 | i349;
        k.laneb2 = lanel0 & ~(i351 ^ i360);
        int i361 = i349 | laned0;
        k.laneY1 = i361;
        int i362 = laned0 ^ (i172 | i361);
        int i363 = i361 & i189;
        k.laneZ1 = i351 ^ i363;
        int i364 = i351 & i189 ^ i361;
        k.laneI1 = i363;
        int i365 = ~laned0;
        int i366 = i361 & i365;
        k.lanes0 = lanel0 | i366;
        int i367 = i349 & i189;
        k.laneC1 = i367;
        k.lanef1 = lanel0 & ~(i172 | i366) ^ i367;
        // The inner assignment stores laneN0 before i368 masks it with the complement of the new
        // laneN.
        int i368 = (k.laneN0 = i365 & i349) & i189;
        int i369 = i366 ^ i368;
        k.lanev0 = lanel0 | i369;
        int i370 = ~i296;
        k.laneP1 = (i369 ^ i181) & i370;
        k.laneF1 = i368;
        int i371 = i58 | i349;
        k.lanem0 = i360 & i175 ^ i367 | i296;
        k.laneu0 = (i296 | i364 ^ (lanel0 | i360)) ^ i355;
        int i372 = ~i129 & i349;
        int i373 = i349 & i131;
        int i374 = (i372 ^ i373) & i164 ^ i356;
        k.laneV0 = i1 & ~(i357 ^ i374);
        k.laneH0 = ((lanel0 | i366 ^ i367) ^ i362) & i370;
        k.lanep0 = i371;
        int i375 = i352 ^ i371;
        k.laneV1 = i1 & ~((i164 & ~(i372 ^ i353) ^ i375) & i175 ^ i374);
        k.lanen = i375 ^ i358 ^ lanel0;
        k.lanee2 = i373;
        int i376 = i349 | i129;
        k.laner1 = i376;
        k.laneM0 = lanel0 & ~((i376 ^ i371) & i227 ^ i356);
        k.laneq1 = i376 & i350;
    }

    /**
     * Deliberately does nothing.
     */
    @Override
    public final void onEmpty(Traversal traversal) {
    }

    /**
     * The delegate is the data and the argument is the sink, the reverse of the other forwarding
     * methods.
     */
    @Override
    public final void onStart(Object obj) {
        ((ResponseSink) obj).write((RequestData) this.delegate);
    }

    @Override
    public final void writeValue(Traversal traversal, BoxedValue boxedValue) {
        // The delegate is evaluated against the same traversal it is then written with.
        boxedValue.write(traversal, ((Selectable) this.delegate).evaluate(traversal));
    }

    @Override
    public final void onComplete(int event, long startMillis) {
        ((MetricsHolder) this.delegate).metrics.record(event, System.currentTimeMillis() - startMillis);
    }

    @Override
    public final void writeNull(BoxedValue boxedValue) {
        // A null is written as a single zero byte with no other marker.
        boxedValue.writeByte((byte) 0);
    }

    @Override
    public final void onError(int event, long startMillis, String detail) {
        ((MetricsHolder) this.delegate).metrics.record(event, System.currentTimeMillis() - startMillis, null, null, detail);
    }

    @Override
    public final void encodeType(Traversal traversal, BoxedValue boxedValue) {
        // The marker byte is always written, but the type fields are set only when typeCode is
        // still 0, so a type chosen earlier is never overwritten.
        boxedValue.writeByte((byte) 2);
        if (boxedValue.typeCode == 0) {
            boxedValue.typeCode = 6;
            boxedValue.typeArg = 2;
        }
    }

    public final ColorScale getColorScale() {
        ColorScaledStyle style;
        // Returns null both when the cache map is missing and when it has no "ColorScaledStyle"
        // entry.
        if (((HashMap) ((CellLayoutEngine) this.delegate).cache) != null && (style = (ColorScaledStyle) ((HashMap) ((CellLayoutEngine) this.delegate).cache).get("ColorScaledStyle")) != null) {
            return style.scale;
        }
        return null;
    }

    // Interpolates the cell's color between the colors of its color scale.
    public final Color2 computeColor() {
        // This default Color2 is what the method returns when there is no cache or no style entry.
        Color2 color = new Color2();
        if (((HashMap) ((CellLayoutEngine) this.delegate).cache) != null) {
            ColorScaledStyle style = (ColorScaledStyle) ((HashMap) ((CellLayoutEngine) this.delegate).cache).get("ColorScaledStyle");
            if (style != null) {
                // Scales without a midpoint interpolate straight between the min and max colors;
                // the else branch first swaps in the mid color on one side.
                if (!style.scale.hasMidpoint()) {
                    // The context is released on every exit path of this branch, early returns
                    // included.
                    Renderer.RenderContext ctx = style.new RenderContext();
                    Color2 minColor = style.scale.minColor();
                    Color2 maxColor = style.scale.maxColor();
                    // If either bound does not evaluate to a number, ratio stays 0 and the result
                    // takes the max color's channels.
                    double ratio = 0.0d;
                    Selectable evaluate = style.scale.minValue().evaluate(ctx);
                    if (evaluate.isNumber()) {
                        double value = ((NumberValue) evaluate).value;
                        Selectable evaluate2 = style.scale.maxValue().evaluate(ctx);
                        if (evaluate2.isNumber()) {
                            double value2 = ((NumberValue) evaluate2).value;
                            if (value != value2) {
                                // With bounds min 10 and max 0, a cell value of 10 or more returns
                                // the min color and a value below 0 returns the max color, with no
                                // blending.
                                if (style.cellValue >= value) {
                                    ctx.release();
                                    return minColor;
                                }
                                if (style.cellValue < value2) {
                                    ctx.release();
                                    return maxColor;
                                }
                                // Example: min 10, max 0, cell 4 gives ratio (4 - 0) / (10 - 0) =
                                // 0.4; the float cast rounds it to float precision.
                                ratio = (float) ((style.cellValue - value2) / (value - value2));
                            } else if (style.cellValue >= value) {
                                ratio = 1.0d;
                            }
                        }
                    }
                    ctx.release();
                    int redByte = (minColor.redByte() & 0xFF) - (maxColor.redByte() & 0xFF);
                    int redByte2 = maxColor.redByte() & 0xFF;
                    // Each channel is max + (min - max) * ratio; with min red 200, max red 100 and
                    // ratio 0.4, red is 100 * 0.4 + 100 = 140.
                    int red = (int) ((((float) redByte) * ratio) + ((float) redByte2));
                    // A negative channel is flipped to its absolute value and then capped at 255,
                    // which keeps the value fromArgb gets within 0..255.
                    if (red < 0) {
                        red = -red;
                    }
                    if (red > 255) {
                        red = 255;
                    }
                    int greenByte = (minColor.greenByte() & 0xFF) - (maxColor.greenByte() & 0xFF);
                    int greenByte2 = maxColor.greenByte() & 0xFF;
                    int green = (int) ((((float) greenByte) * ratio) + ((float) greenByte2));
                    if (green < 0) {
                        green = -green;
                    }
                    if (green > 255) {
                        green = 255;
                    }
                    // Blue comes straight from the low byte of argb, while red and green use the
                    // color's accessor methods.
                    int blueByte = (byte) (minColor.argb & 0xFF) & 0xFF;
                    int blueByte2 = (byte) (maxColor.argb & 0xFF) & 0xFF;
                    int blue = (int) ((((float) (blueByte - blueByte2)) * ratio) + ((float) blueByte2));
                    if (blue < 0) {
                        blue = -blue;
                    }
                    if (blue > 255) {
                        blue = 255;
                    }
                    // The blended color is always fully opaque, whatever the alpha of the scale
                    // colors.
                    color = Color2.fromArgb(255, red, green, blue);
                } else {
                    Color2 minColor2 = style.scale.minColor();
                    Color2 maxColor2 = style.scale.maxColor();
                    Renderer.RenderContext ctx2 = style.new RenderContext();
                    double ratio = 0.0d;
                    Selectable evaluate3 = style.scale.minValue().evaluate(ctx2);
                    if (evaluate3.isNumber()) {
                        double value3 = ((NumberValue) evaluate3).value;
                        Selectable evaluate4 = style.scale.maxValue().evaluate(ctx2);
                        if (evaluate4.isNumber()) {
                            double value4 = ((NumberValue) evaluate4).value;
                            Selectable evaluate5 = style.scale.midValue.evaluate(ctx2);
                            if (evaluate5.isNumber()) {
                                double value5 = ((NumberValue) evaluate5).value;
                                // At or above the mid value, the mid color takes the max side,
                                // unless mid, max and cell are all equal, and the max bound moves
                                // to mid only when mid lies strictly between max and min.
                                if (style.cellValue >= value5) {
                                    if (!(value5 == value4 && style.cellValue == value4)) {
                                        maxColor2 = style.scale.midColor();
                                        if (value5 > value4 && value5 < value3) {
                                            value4 = value5;
                                        }
                                    }
                                } else {
                                    // Below the mid value, the min bound moves down to mid when
                                    // mid is smaller, and the mid color takes the min side.
                                    if (value5 < value3) {
                                        value3 = value5;
                                    }
                                    minColor2 = style.scale.midColor();
                                }
                                // After the swap the same rules as above hold: below the adjusted
                                // max gives the max-side color, above the adjusted min gives the
                                // min-side color.
                                if (style.cellValue < value4) {
                                    ctx2.release();
                                    return maxColor2;
                                } else if (style.cellValue > value3) {
                                    ctx2.release();
                                    return minColor2;
                                }
                                // Example: adjusted max 50, min 100, cell 75 gives ratio (75 - 50)
                                // / (100 - 50) = 0.5; with equal bounds ratio is 1 only when mid
                                // is at or below min.
                                if (value4 != value3) {
                                    ratio = (float) ((style.cellValue - value4) / (value3 - value4));
                                } else if (value5 <= value3) {
                                    ratio = 1.0d;
                                }
                            }
                        }
                    }
                    ctx2.release();
                    // Unlike the branch above, these channel values go to fromArgb without the
                    // sign flip and the 255 cap.
                    int redByte5 = (minColor2.redByte() & 0xFF) - (maxColor2.redByte() & 0xFF);
                    int redByte6 = maxColor2.redByte() & 0xFF;
                    int red = (int) ((((float) redByte5) * ratio) + ((float) redByte6));
                    int greenByte5 = (minColor2.greenByte() & 0xFF) - (maxColor2.greenByte() & 0xFF);
                    int greenByte6 = maxColor2.greenByte() & 0xFF;
                    int green = (int) ((((float) greenByte5) * ratio) + ((float) greenByte6));
                    int blueByte5 = (byte) (minColor2.argb & 0xFF) & 0xFF;
                    int blueByte6 = (byte) (maxColor2.argb & 0xFF) & 0xFF;
                    Color2 fromArgb2 = Color2.fromArgb(255, red, green, (int) ((((float) (blueByte5 - blueByte6)) * ratio) + ((float) blueByte6)));
                    return fromArgb2;
                }
            }
        }
        return color;
    }

    @Override
    public final Object getConfig() {
        // Kind 6 returns the stored "flag_configuration" string, "{}" when absent; every other
        // kind returns the delegate itself as a ConfigHolder, not a string.
        switch (this.kind) {
            case 6:
                return ((ConfigStore) this.delegate).preferences.getString("flag_configuration", "{}");
            default:
                return (ConfigHolder) this.delegate;
        }
    }

    @Override
    public final TaskResult createTask(TaskRequest request) {
        // Forwards unchanged; the factory alone decides the result.
        return ((TaskFactory) this.delegate).create(request);
    }

    /**
     * The caller must supply a delegate that suits the kind's methods, since nothing here checks
     * the pairing.
     */
    public ServiceCallbackAdapter(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    public ServiceCallbackAdapter(KeccakState k) {
        // Kind 5 gets no special case in any switch, so this instance keeps the default toString,
        // hashCode, equals and getConfig.
        this.kind = 5;
        this.delegate = k;
    }

    public ServiceCallbackAdapter(EngineHolder e) {
        // Kind 7 has no switch case either; what counts is that rejectAndClose can cast this
        // delegate.
        this.kind = 7;
        this.delegate = e;
    }

    public ServiceCallbackAdapter(FontCallback callback) {
        // Kind 1 is the one that makes toString, hashCode and equals throw, so instances built
        // here must stay out of hashing, equality checks and string conversion.
        this.kind = 1;
        this.delegate = callback;
    }

}

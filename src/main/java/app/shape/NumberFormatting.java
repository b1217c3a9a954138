/*
 * Converts a number between measurement units for CONVERT. A static initializer fills three
 * case-sensitive maps once: unit names to their kind, size and prefix rule, and decimal and binary
 * prefix names to their scales. format resolves both unit names through lookup, which tries the
 * exact name before a one- or two-character prefix. It then either scales through the kind's base
 * unit or, for temperature, goes through kelvin by the unit's bare name. A result that is not
 * finite becomes #NUM.
 */
package app.shape;

import java.util.HashMap;

/**
 * CONVERT's unit conversion: a number from one measurement unit to another of the same kind
 * (weight, distance, time, pressure, force, energy, power, magnetism, temperature, volume, area,
 * information, speed). Units marked metric take the decimal prefixes (k, m, u, ...), the
 * information units also the binary ones (ki, Mi, ...); an area or volume unit takes its prefix
 * squared or cubed. Unknown units, or units of different kinds, give #N/A.
 */
public final class NumberFormatting {
    /** A unit: its kind, its size in the kind's base unit, and whether it takes prefixes. */
    private static final class Unit {
        final int kind;
        final double factor;
        final boolean metric;
        /**
         * The exponent a prefix's scale is raised to: 2 for areas, 3 for volumes, 1 otherwise, so
         * "cm3" gives (1e-2)^3 = 1e-6.
         */
        final int power;

        Unit(int kind, double factor, boolean metric, int power) {
            this.kind = kind;
            this.factor = factor;
            this.metric = metric;
            this.power = power;
        }
    }

    /**
     * The kinds are only compared for equality; two units convert only when their kinds match.
     */
    private static final int WEIGHT = 0, DISTANCE = 1, TIME = 2, PRESSURE = 3, FORCE = 4, ENERGY = 5, POWER = 6,
            MAGNETISM = 7, TEMPERATURE = 8, VOLUME = 9, AREA = 10, INFORMATION = 11, SPEED = 12;
    /**
     * Keys are case-sensitive, which is why spellings such as "l" and "L" are registered
     * separately and why "M" (mega) and "m" (milli) stay apart.
     */
    private static final HashMap<String, Unit> UNITS = new HashMap<>();
    private static final HashMap<String, Double> PREFIXES = new HashMap<>();
    private static final HashMap<String, Double> BINARY_PREFIXES = new HashMap<>();

    private static void unit(int kind, double factor, boolean metric, String... names) {
        // The power is derived from the kind, so every area or volume registered here squares or
        // cubes its prefix without being told.
        int power = kind == AREA ? 2 : kind == VOLUME ? 3 : 1;
        for (String name : names)
            UNITS.put(name, new Unit(kind, factor, metric, power));
    }

    static {
        unit(WEIGHT, 1.0, true, "g");
        unit(WEIGHT, 14593.902937206362, false, "sg");
        unit(WEIGHT, 453.59237, false, "lbm");
        unit(WEIGHT, 1.66053906660e-24, true, "u");
        unit(WEIGHT, 28.349523125, false, "ozm");
        unit(WEIGHT, 0.06479891, false, "grain");
        unit(WEIGHT, 45359.237, false, "cwt", "shweight");
        unit(WEIGHT, 50802.34544, false, "uk_cwt", "lcwt", "hweight");
        unit(WEIGHT, 6350.29318, false, "stone");
        unit(WEIGHT, 907184.74, false, "ton");
        unit(WEIGHT, 1016046.9088, false, "uk_ton", "LTON", "brton");
        unit(DISTANCE, 1.0, true, "m");
        unit(DISTANCE, 1609.344, false, "mi");
        unit(DISTANCE, 1852.0, false, "Nmi");
        unit(DISTANCE, 0.0254, false, "in");
        unit(DISTANCE, 0.3048, false, "ft");
        unit(DISTANCE, 0.9144, false, "yd");
        unit(DISTANCE, 1e-10, true, "ang");
        unit(DISTANCE, 1.143, false, "ell");
        unit(DISTANCE, 9.4607304725808e15, true, "ly");
        unit(DISTANCE, 3.08567758149137e16, true, "parsec", "pc");
        unit(DISTANCE, 0.0254 / 72.0, false, "Pica", "Picapt");
        unit(DISTANCE, 0.0254 / 6.0, false, "pica");
        unit(DISTANCE, 1609.3472186944373, false, "survey_mi");
        unit(TIME, 31557600.0, false, "yr");
        unit(TIME, 86400.0, false, "day", "d");
        unit(TIME, 3600.0, false, "hr");
        unit(TIME, 60.0, false, "mn", "min");
        unit(TIME, 1.0, true, "sec", "s");
        unit(PRESSURE, 1.0, true, "Pa", "p");
        unit(PRESSURE, 101325.0, true, "atm", "at");
        unit(PRESSURE, 133.322, true, "mmHg");
        unit(PRESSURE, 6894.757293168361, false, "psi");
        unit(PRESSURE, 101325.0 / 760.0, false, "Torr");
        unit(FORCE, 1.0, true, "N");
        unit(FORCE, 1e-5, true, "dyn", "dy");
        unit(FORCE, 4.4482216152605, false, "lbf");
        unit(FORCE, 0.00980665, true, "pond");
        unit(ENERGY, 1.0, true, "J");
        unit(ENERGY, 1e-7, true, "e");
        unit(ENERGY, 4.184, true, "c");
        unit(ENERGY, 4.1868, true, "cal");
        unit(ENERGY, 1.602176634e-19, true, "eV", "ev");
        unit(ENERGY, 2684519.537696173, false, "HPh", "hh");
        unit(ENERGY, 3600.0, true, "Wh", "wh");
        unit(ENERGY, 1.3558179483314004, false, "flb");
        unit(ENERGY, 1055.05585262, false, "BTU", "btu");
        unit(POWER, 745.6998715822702, false, "HP", "h");
        unit(POWER, 735.49875, false, "PS");
        unit(POWER, 1.0, true, "W", "w");
        unit(MAGNETISM, 1.0, true, "T");
        unit(MAGNETISM, 1e-4, true, "ga");
        // Temperatures never use factor; format converts them by name through kelvin instead. Only
        // K and kel are metric, so "kC" fails lookup and gives #N/A.
        unit(TEMPERATURE, 0.0, false, "C", "cel", "F", "fah", "Rank", "Reau");
        unit(TEMPERATURE, 0.0, true, "K", "kel");
        unit(VOLUME, 4.92892159375e-6, false, "tsp");
        unit(VOLUME, 5e-6, false, "tspm");
        unit(VOLUME, 1.478676478125e-5, false, "tbs");
        unit(VOLUME, 2.95735295625e-5, false, "oz");
        unit(VOLUME, 2.365882365e-4, false, "cup");
        unit(VOLUME, 4.73176473e-4, false, "pt", "us_pt");
        unit(VOLUME, 5.6826125e-4, false, "uk_pt");
        unit(VOLUME, 9.46352946e-4, false, "qt");
        unit(VOLUME, 1.1365225e-3, false, "uk_qt");
        unit(VOLUME, 3.785411784e-3, false, "gal");
        unit(VOLUME, 4.54609e-3, false, "uk_gal");
        unit(VOLUME, 1e-3, true, "l", "L", "lt");
        unit(VOLUME, 1e-30, true, "ang3", "ang^3");
        unit(VOLUME, 0.158987294928, false, "barrel");
        unit(VOLUME, 0.03523907016688, false, "bushel");
        unit(VOLUME, 0.028316846592, false, "ft3", "ft^3");
        unit(VOLUME, 1.6387064e-5, false, "in3", "in^3");
        unit(VOLUME, 8.46786664623715e47, true, "ly3", "ly^3");
        unit(VOLUME, 1.0, true, "m3", "m^3");
        unit(VOLUME, 4.168181825440579584e9, false, "mi3", "mi^3");
        unit(VOLUME, 0.764554857984, false, "yd3", "yd^3");
        unit(VOLUME, 6.352182208e9, false, "Nmi3", "Nmi^3");
        unit(VOLUME, Math.pow(0.0254 / 72.0, 3.0), false, "Pica3", "Pica^3", "Picapt3", "Picapt^3");
        unit(VOLUME, 2.8316846592, false, "GRT", "regton");
        unit(VOLUME, 1.13267386368, false, "MTON");
        unit(AREA, 4046.8564224, false, "uk_acre");
        unit(AREA, 4046.872609874252, false, "us_acre");
        unit(AREA, 1e-20, true, "ang2", "ang^2");
        unit(AREA, 100.0, true, "ar");
        unit(AREA, 0.09290304, false, "ft2", "ft^2");
        unit(AREA, 10000.0, false, "ha");
        unit(AREA, 0.00064516, false, "in2", "in^2");
        unit(AREA, 8.95054210748189e31, true, "ly2", "ly^2");
        unit(AREA, 1.0, true, "m2", "m^2");
        unit(AREA, 2500.0, false, "Morgen");
        unit(AREA, 2589988.110336, false, "mi2", "mi^2");
        unit(AREA, 3429904.0, false, "Nmi2", "Nmi^2");
        unit(AREA, Math.pow(0.0254 / 72.0, 2.0), false, "Pica2", "Pica^2", "Picapt2", "Picapt^2");
        unit(AREA, 0.83612736, false, "yd2", "yd^2");
        unit(INFORMATION, 1.0, true, "bit");
        unit(INFORMATION, 8.0, true, "byte");
        unit(SPEED, 0.5147733333333333, false, "admkn");
        unit(SPEED, 1852.0 / 3600.0, false, "kn");
        unit(SPEED, 1.0 / 3600.0, true, "m/h", "m/hr");
        unit(SPEED, 1.0, true, "m/s", "m/sec");
        unit(SPEED, 0.44704, false, "mph");
        // names and values are parallel arrays of equal length; the entry at index i of one
        // belongs to index i of the other.
        String[] names = {"Y", "Z", "E", "P", "T", "G", "M", "k", "h", "da", "e", "d", "c", "m", "u", "n", "p", "f", "a", "z", "y"};
        double[] values = {1e24, 1e21, 1e18, 1e15, 1e12, 1e9, 1e6, 1e3, 1e2, 1e1, 1e1, 1e-1, 1e-2, 1e-3, 1e-6, 1e-9, 1e-12, 1e-15,
                1e-18, 1e-21, 1e-24};
        for (int i = 0; i < names.length; i++)
            PREFIXES.put(names[i], values[i]);
        String[] binary = {"ki", "Mi", "Gi", "Ti", "Pi", "Ei", "Zi", "Yi"};
        // Index i gives 2^(10(i+1)): "ki" is 1024 and "Mi" is 1048576.
        for (int i = 0; i < binary.length; i++)
            BINARY_PREFIXES.put(binary[i], Math.pow(2.0, 10.0 * (i + 1)));
    }

    private NumberFormatting() {
    }

    /** The unit named, with its prefix applied: {kind, factor}, or null when there is none. */
    private static Object[] lookup(String name) {
        // An exact name wins over a prefix reading, so "pc" is a parsec and not pico (1e-12) times
        // the calorie unit "c", which is also metric.
        Unit unit = UNITS.get(name);
        if (unit != null)
            return new Object[]{unit, 1.0};
        // Only prefixes of one or two characters are tried, and the bound keeps at least one
        // character for the unit. For "km2", "k" leaves "m2", a metric area, giving 1e3 squared =
        // 1e6.
        for (int length = 1; length <= 2 && length < name.length(); length++) {
            String prefix = name.substring(0, length);
            unit = UNITS.get(name.substring(length));
            if (unit == null || !unit.metric)
                continue;
            // Binary prefixes apply only to information units, falling back to the decimal table.
            // For "kibyte", the one-character try fails on "ibyte" and the two-character try gives
            // "ki" = 1024 with "byte".
            Double scale = unit.kind == INFORMATION && BINARY_PREFIXES.containsKey(prefix) ? BINARY_PREFIXES.get(prefix) : PREFIXES.get(prefix);
            if (scale != null)
                return new Object[]{unit, Math.pow(scale, unit.power)};
        }
        return null;
    }

    /** A temperature in kelvin, from the unit named (any prefix already taken off). */
    private static double toKelvin(double value, String name) {
        switch (name) {
            case "C":
            case "cel":
                return value + 273.15;
            case "F":
            case "fah":
                return (value - 32.0) * 5.0 / 9.0 + 273.15;
            case "Rank":
                return value * 5.0 / 9.0;
            case "Reau":
                return value * 1.25 + 273.15;
            default:
                return value;
        }
    }

    /**
     * The inverse of toKelvin, using the same bare names; any other name, meaning K or kel,
     * returns the kelvin value unchanged.
     */
    private static double fromKelvin(double kelvin, String name) {
        switch (name) {
            case "C":
            case "cel":
                return kelvin - 273.15;
            case "F":
            case "fah":
                return (kelvin - 273.15) * 9.0 / 5.0 + 32.0;
            case "Rank":
                return kelvin * 9.0 / 5.0;
            case "Reau":
                return (kelvin - 273.15) * 0.8;
            default:
                return kelvin;
        }
    }

    /**
     * Strips the prefix the same way lookup does, so temperature formulas see "K" for "mK". It is
     * only called after lookup succeeded, so the fallback of returning the name as given is not
     * reached for known units.
     */
    private static String baseName(String name) {
        if (UNITS.containsKey(name))
            return name;
        for (int length = 1; length <= 2 && length < name.length(); length++)
            if (UNITS.containsKey(name.substring(length)))
                return name.substring(length);
        return name;
    }

    /** CONVERT(number, from_unit, to_unit). */
    public static Selectable format(double value, String from, String to) {
        // Both names are resolved before either is checked; either failing gives #N/A.
        Object[] source = lookup(from);
        Object[] target = lookup(to);
        if (source == null || target == null)
            return ErrorValue.NA;
        Unit sourceUnit = (Unit) source[0];
        Unit targetUnit = (Unit) target[0];
        if (sourceUnit.kind != targetUnit.kind)
            return ErrorValue.NA;
        double result;
        // The prefix scale is applied before moving to kelvin and removed after.
        // CONVERT(100,"C","F") gives 373.15 kelvin, then 100*9/5+32 = 212, divided by a target
        // scale of 1.
        if (sourceUnit.kind == TEMPERATURE) {
            double kelvin = toKelvin(value * (Double) source[1], baseName(from));
            result = fromKelvin(kelvin, baseName(to)) / (Double) target[1];
        } else {
            // Both sides are taken to the kind's base unit. CONVERT(1,"mi","km") is 1*1609.344*1 /
            // (1*1e3) = 1.609344, and CONVERT(1,"kibyte","bit") is 1*8*1024 / 1 = 8192.
            result = value * sourceUnit.factor * (Double) source[1] / (targetUnit.factor * (Double) target[1]);
        }
        // Large prefix powers can overflow. For example, 1e300 "Ym3" multiplies by (1e24)^3 =
        // 1e72, giving Infinity, which is reported as #NUM rather than returned as a number.
        if (Double.isNaN(result) || Double.isInfinite(result))
            return ErrorValue.NUM;
        return new NumberValue(result);
    }
}

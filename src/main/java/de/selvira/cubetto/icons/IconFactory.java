/*
 * Maps a symbol name to a newly constructed renderer by testing the name against each key in turn
 * and returning on the first match. Each key appears once, so the order of the checks changes only
 * how many comparisons a lookup takes, not its result. A key and the class it selects need not
 * share a name, as with TruckIcon giving Van, so find the branch by its key when changing a
 * symbol. A name that matches no key throws IllegalArgumentException.
 */
package de.selvira.cubetto.icons;

import de.selvira.cubetto.render.ShapeSymbolRenderer;

public class IconFactory {

    public static ShapeSymbolRenderer create(String symbol) {
        // The literal is the receiver, so a null symbol makes every test false and falls through
        // to the exception instead of throwing NullPointerException; matching is exact and
        // case-sensitive, so "triangleicon" also fails.
        if ("TriangleIcon".equals(symbol)) {
            return new Triangle();
        }
        if ("RhombusIcon".equals(symbol)) {
            return new Diamond();
        }
        if ("TableIcon".equals(symbol)) {
            return new Window();
        }
        if ("PentagonIcon".equals(symbol)) {
            return new Polygon();
        }
        if ("MonitorIcon".equals(symbol)) {
            return new Monitor();
        }
        if ("HorizontalLinesIcon".equals(symbol)) {
            return new MenuIcon();
        }
        if ("VerticalLinesIcon".equals(symbol)) {
            return new ColumnsIcon();
        }
        if ("RightLineArrowIcon".equals(symbol)) {
            return new Play();
        }
        if ("MinusIcon".equals(symbol)) {
            return new ShortLineIcon();
        }
        if ("LineEndIcon".equals(symbol)) {
            return new LineIcon();
        }
        if ("PlusIcon".equals(symbol)) {
            return new Plus();
        }
        if ("LineArrowIcon".equals(symbol)) {
            return new ArrowRightIcon();
        }
        if ("LineCrossIcon".equals(symbol)) {
            return new PlusIcon();
        }
        if ("CreateEdgeIcon".equals(symbol)) {
            return new ZoomIcon();
        }
        if ("CreateNodeIcon".equals(symbol)) {
            return new NoteIcon();
        }
        if ("BoltIcon".equals(symbol)) {
            return new BowTieIcon();
        }
        if ("TruckIcon".equals(symbol)) {
            return new Van();
        }
        if ("GlassesIcon".equals(symbol)) {
            return new ScooterIcon();
        }
        if ("LetterIcon".equals(symbol)) {
            return new EnvelopeIcon();
        }
        if ("IIcon".equals(symbol)) {
            return new ExclamationIcon();
        }
        if ("ITriangleIcon".equals(symbol)) {
            return new WarningIcon();
        }
        if ("PaperIcon".equals(symbol)) {
            return new Tile();
        }

        if ("AlertIcon".equals(symbol)) {
            return new Warning();
        }
        if ("ArrowArcIcon".equals(symbol)) {
            return new Arc();
        }
        if ("ArrowHeadIcon".equals(symbol)) {
            return new Empty();
        }
        if ("BoldArrowIcon".equals(symbol)) {
            return new Arrow();
        }
        if ("BlancIcon".equals(symbol)) {
            return new Blank();
        }
        if ("BorderedCrossIcon".equals(symbol)) {
            return new PlusBoxIcon();
        }
        if ("BorderedMinusIcon".equals(symbol)) {
            return new MinusBoxIcon();
        }
        // This key has no Icon suffix, unlike most others, so callers must pass exactly
        // "BorderedCircle".
        if ("BorderedCircle".equals(symbol)) {
            return new EyeIcon();

        }
        if ("ClockIcon".equals(symbol)) {
            return new SunIcon();
        }
        if ("CylinderIcon".equals(symbol)) {
            return new CloudIcon();
        }
        if ("CircleIcon".equals(symbol)) {
            return new CircleIcon();
        }
        if ("CogIcon".equals(symbol)) {
            return new StarIcon();
        }
        if ("CopyIcon".equals(symbol)) {
            return new ExternalLinkIcon();
        }
        if ("CubeIcon".equals(symbol)) {
            return new CubeIcon();
        }
        if ("DashedLineArrowIcon".equals(symbol)) {
            return new ForwardIcon();
        }
        if ("DocumentIcon".equals(symbol)) {
            return new DocumentIcon();
        }
        if ("DeskIcon".equals(symbol)) {
            return new BenchIcon();
        }
        if ("DoubleTriangleIcon".equals(symbol)) {
            return new FastForwardIcon();
        }
        // FactoryIcon, FilledCrossIcon and FilledPaperIcon also hold a shared instance behind
        // getInstance; this factory does not use it and constructs a new object on every call.
        if ("FactoryIcon".equals(symbol)) {
            return new FactoryIcon();
        }
        if ("FilledArrowIcon".equals(symbol)) {
            return new FilledArrowIcon();
        }
        if ("FilledPaperIcon".equals(symbol)) {
            return new FilledPaperIcon();
        }
        if ("FilledCrossIcon".equals(symbol)) {
            return new FilledCrossIcon();
        }
        if ("FlashIcon".equals(symbol)) {
            return new ZigzagIcon();
        }
        if ("HandIcon".equals(symbol)) {
            return new HandIcon();
        }

        if ("ManIcon".equals(symbol)) {
            return new FigureIcon();
        }
        if ("ManyUserIcon".equals(symbol)) {
            return new TreeIcon();
        }
        if ("PalletJackIcon".equals(symbol)) {
            return new Box();
        }
        if ("PenIcon".equals(symbol)) {
            return new Pen();
        }
        if ("ProcessInterfaceIcon".equals(symbol)) {
            return new Dominoes();
        }
        if ("ScriptIcon".equals(symbol)) {
            return new Book();
        }
        if ("StarTrekIcon".equals(symbol)) {
            return new Arrowhead();
        }
        if ("TildeIcon".equals(symbol)) {
            return new Wave();
        }
        if ("UserIcon".equals(symbol)) {
            return new Bird();
        }
        if ("UserTieIcon".equals(symbol)) {
            return new PersonIcon();
        }

        // Reached for unknown and null names alike; e.g. null yields the message "icon null not
        // found."
        throw new IllegalArgumentException("icon " + symbol + " not found.");
    }
}

package app.photo.info.data;

/**
 * What the levels control publishes: a result code (0 = a new map) and the colour map, one
 * 256-entry table for R, G, B and the combined channel.
 */
public class ColorMapResult {
    private final int resultCode;
    private final int[][] colorMap;

    public ColorMapResult(int resultCode, int[][] colorMap) {
        this.resultCode = resultCode;
        this.colorMap = colorMap;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int[][] getColorMap() {
        return colorMap;
    }
}

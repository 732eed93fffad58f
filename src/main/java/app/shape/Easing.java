/*
 * Maps a linear progress value in 0..1 to a curved value through numbered formulas. Types 1 to 16
 * use sine, cosine, quadratic, cubic and circular terms, some split at the halfway point into two
 * pieces. Type 0 and any unlisted number return the input unchanged.
 */
package app.shape;

/**
 * 補間曲線
 */
public class Easing {
    /**
     * 指定補完タイプの補完処理を行う
     * @param type      補完タイプ
     * @param progress  進行率 0.0 ~ 1.0
     * @return          補完処理後の進行率 0.0 ~ 1.0
     */
    static float interpolate(int type, float progress) {
        switch (type) {
            case 0:
            default:
                break;

            case 1: {
                // At the end point this returns exactly 1 without evaluating the cosine.
                if (progress == 1f)
                    progress = 1;
                else
                    progress = (float)(1 - Math.cos(progress * (Math.PI / 2)));
                break;
            }
            case 2: {
                progress = (float)Math.sin(progress * (Math.PI / 2));
                break;
            }
            case 3: {
                progress = (float)(-0.5 * (Math.cos(progress * Math.PI) - 1));
                break;
            }
            case 4: {
                // The first half rises along a sine to 0.5 and the second half along 1 - cos from
                // 0.5 to 1. At 0.5 both pieces give 0.5, so the curve is continuous.
                if (progress < 0.5f) {
                    progress = (float)Math.sin((progress*2) * (Math.PI / 2)) / 2;
                } else {
                    progress = progress * 2 - 1;
                    if (progress == 1f)
                        progress = 1;
                    else
                        progress = (float)(1 - Math.cos(progress * (Math.PI / 2)));
                    progress = 0.5f + (progress / 2);
                }
                break;
            }
            case 5: {
                progress = progress * progress;
                break;
            }
            case 6: {
                progress = -progress * (progress - 2);
                break;
            }
            case 7: {
                progress *= 2; // progress = 2 が最終
                // Quadratic over the doubled range: 0.25 becomes 0.5 and gives 0.125. For 0.75,
                // the value 1.5 is shifted to 0.5 and gives -0.5 * (0.5 * -1.5 - 1) = 0.875.
                if (progress < 1)
                    progress = 0.5f * progress * progress;
                else {
                    progress -= 1;
                    progress = -0.5f * ((progress)*(progress-2) - 1);
                }
                break;
            }
            case 8: {
                // The halves are swapped relative to type 7: 0.25 gives -0.5 * 0.5 * -1.5 = 0.375,
                // and 0.75 gives 0.5 * 0.25 + 0.5 = 0.625.
                if (progress < 0.5f) {
                    progress *= 2;
                    progress = -0.5f * progress * (progress - 2);
                } else {
                    progress = progress * 2 - 1;
                    progress = 0.5f * progress * progress + 0.5f;
                }
                break;
            }
            case 9: {
                progress = progress * progress * progress;
                break;
            }
            case 10: {
                // Computes (p - 1)^3 + 1, so 0.5 gives -0.125 + 1 = 0.875.
                progress--;
                progress = progress * progress * progress + 1;
                break;
            }
            case 11: {
                progress *= 2;
                // Cubic over the doubled range: 0.25 gives 0.5 * 0.125 = 0.0625, and 0.75 gives 1
                // - 0.5 * 0.125 = 0.9375.
                if (progress < 1) {
                    progress = 0.5f * progress * progress * progress;
                } else {
                    progress = 2 - progress;
                    progress = 1 - 0.5f * progress * progress * progress;
                }
                break;
            }
            case 12: {
                // Both halves map progress onto -1..1 first: 0.25 gives (-0.125 + 1) / 2 = 0.4375,
                // and 0.75 gives 0.125 / 2 + 0.5 = 0.5625.
                if (progress < 0.5f) {
                    progress = progress * 2 - 1;
                    progress = (progress * progress * progress + 1) / 2;
                } else {
                    progress = progress * 2 - 1;
                    progress = progress * progress * progress / 2 + 0.5f;
                }
                break;
            }
            case 13: {
                // Computes 1 - sqrt(1 - p^2), a quarter circle. Input above 1 makes the root
                // argument negative, and Math.sqrt then returns NaN.
                progress = -(float)(Math.sqrt(1 - (progress * progress)) - 1);
                break;
            }
            case 14: {
                progress--;
                // Computes sqrt(1 - (p - 1)^2), so 0.5 gives sqrt(0.75), about 0.866.
                progress = (float)(Math.sqrt(1 - (progress * progress) ));
                break;
            }
            case 15: {
                progress = progress * 2;
                // 0.25 gives -0.5 * (0.866 - 1), about 0.067. For 0.75, the value 1.5 is shifted
                // to -0.5 and gives 0.5 * (0.866 + 1), about 0.933.
                if (progress < 1)
                    progress = -0.5f * (float)(Math.sqrt(1 - progress * progress) - 1);
                else {
                    progress -= 2;
                    progress = 0.5f * (float)(Math.sqrt(1 - progress * progress) + 1);
                }
                break;
            }
            case 16: {
                // 0.25 maps to -0.5 and gives 0.866 / 2 = 0.433. 0.75 maps to 0.5 and gives 0.067
                // + 0.5 = 0.567.
                if (progress < 0.5) {
                    progress = progress * 2 - 1;
                    progress = (float)Math.sqrt(1 - progress * progress) / 2;
                } else {
                    progress = progress * 2 - 1;
                    progress = -(float)(Math.sqrt((1 - progress * progress)) - 1) / 2 +0.5f;
                }
                break;
            }
        }
        return progress;
    }
}

// Stand-in for Matisse's GlideEngine (com.zhihu.matisse.engine.impl.GlideEngine): the picker's
// image loader; the system picker used by the stand-in draws its own thumbnails.
package com.qualavan.android.thirdlib.matisse.engine.impl;

public class GlideEngine {
}

/*
 * Stand-in for the Matisse image picker's GlideEngine (outside code, not served): the thumbnail
 * loader. There is no gallery to show thumbnails of, so it has nothing to load.
 */
package com.zhihu.matisse.engine.impl;

/**
 * Empty here, unlike Matisse's GlideEngine, which implements its ImageEngine loading methods.
 */
public class GlideEngine {
}

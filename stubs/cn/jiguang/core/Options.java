/*
 * Stand-in for JPush JCore's read options, passed along with the buffer readers (codec.BufferReader).
 */
package cn.jiguang.core;

public class Options {
}

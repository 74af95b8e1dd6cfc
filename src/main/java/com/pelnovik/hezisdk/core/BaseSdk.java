/*
 * Empty abstract base type that HzSdkManager extends.
 */
package com.pelnovik.hezisdk.core;

public abstract class BaseSdk {
}

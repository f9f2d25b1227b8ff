package com.pelmeVio.ivory.extend.module.location;

/**
 * 定位提供者, 由 LocationFactory 返回.
 */
public interface ILocatable {
}

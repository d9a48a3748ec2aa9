package com.quadania.playvod.data.galaxypublishing;

/**
 * Элемент контента. Используется в дженериковом коде
 */

public interface Item {
}

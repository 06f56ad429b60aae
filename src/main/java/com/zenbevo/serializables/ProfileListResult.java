package com.zenbevo.serializables;

import java.util.List;

/**
 * 多筆雲端個人資料.
 */
public class ProfileListResult extends AbstractDataResult<List<ProfileResult>> {
}

// Stand-in for the maker's zygotekit screen base BaseTabActivity (com.meituan.sankuai.cep.component.zygotekit),
// which no registry serves. The SDK screens use only what it inherits from BaseToolbarActivity.
package com.meituan.sankuai.cep.component.zygotekit;

public class BaseTabActivity extends BaseToolbarActivity {
}

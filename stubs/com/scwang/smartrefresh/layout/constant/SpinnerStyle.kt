// Replacement for SmartRefreshLayout 1.x: how a footer appears (Scale: it grows in when shown).
package com.scwang.smartrefresh.layout.constant

enum class SpinnerStyle { Scale }

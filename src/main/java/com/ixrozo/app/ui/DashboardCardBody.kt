/*
 * Draws the body of an onboarding card in one of two layouts. The first is a centred location
 * prompt with two full-width buttons; the second is a compact project-support strip whose two
 * buttons share one row. The class holds only the two click callbacks and the variant number, and
 * invoke reads them on every composition. It hands the callbacks straight to the buttons' onClick,
 * so the caller decides what a click does. Colours are read from LocalSvitloColors and SvitloTheme
 * each time, so the card takes whatever palette those supply.
 */
package com.ixrozo.app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Coffee
import androidx.compose.material.icons.rounded.LocationOn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Onboarding card content. [classId] picks the variant: 0 draws the main
 * geo quick-start card, any other value draws the compact support card.
 */
class DashboardCardBody(val onGeoQuickStart: () -> Unit, val onAddAddressClick: () -> Unit, private val classId: Int) {
    /**
     * As a composable operator, it is called as body() inside composition; it keeps no state of
     * its own and returns nothing.
     */
    @Composable
    operator fun invoke() {
        // Only 0 selects the full card; every other value, negative ones included, falls to the
        // compact branch.
        when (classId) {
      0 -> {
          // background comes before padding, so the glow also covers the 22dp inset. The radial
          // centre and radius are in pixels, not dp: the glow sits 300px from the left at the top
          // edge and fades to transparent 480px out, whatever the screen density.
          Column(
              modifier = Modifier
                  .fillMaxWidth()
                  .background(
                      Brush.radialGradient(
                          listOf(LocalSvitloColors.current.AccentGlow, Color.Transparent),
                          center = Offset(300f, 0f),
                          radius = 480f,
                      )
                  )
                  .padding(22.dp),
              horizontalAlignment = Alignment.CenterHorizontally,
          ) {
              // clip precedes background so the fill follows the 17dp corners, and border is given
              // the same shape so the outline matches. The 58dp tile leaves 14dp around the 30dp
              // icon on each side.
              Box(
                  modifier = Modifier
                      .size(58.dp)
                      .clip(RoundedCornerShape(17.dp))
                      .background(SvitloTheme.colors.AccentSoft)
                      .border(1.dp, SvitloTheme.colors.Accent.copy(alpha = 0.45f), RoundedCornerShape(17.dp)),
                  contentAlignment = Alignment.Center,
              ) {
                  // A null contentDescription marks the icon as decorative, so accessibility
                  // services skip it and rely on the text below.
                  Icon(
                      Icons.Rounded.LocationOn,
                      contentDescription = null,
                      tint = SvitloTheme.colors.Accent,
                      modifier = Modifier.size(30.dp),
                  )
              }
              // Spacers of 14, 6, 18 and 8dp separate the tile, the title, the paragraph, the
              // first button and the second button in turn.
              Spacer(Modifier.height(14.dp))
              Text(
                  "Визначте вашу чергу",
                  color = SvitloTheme.colors.TextPrimary,
                  fontSize = 19.sp,
                  fontWeight = FontWeight.ExtraBold,
              )
              Spacer(Modifier.height(6.dp))
              // Column centring only places the text block; textAlign also keeps each wrapped line
              // centred, which matters once the paragraph fills the width.
              Text(
                  "Одне натискання — і додаток через GPS знайде вашу точну чергу ДТЕК чи ЦЕК, " +
                      "запустить живий таймер і підготує віджет.",
                  color = SvitloTheme.colors.TextSecondary,
                  fontSize = 13.sp,
                  textAlign = TextAlign.Center,
                  lineHeight = 19.sp,
              )
              Spacer(Modifier.height(18.dp))
              // heightIn sets only a 50dp minimum, so the button can grow if its label wraps onto
              // two lines.
              Button(
                  onClick = onGeoQuickStart,
                  modifier = Modifier.fillMaxWidth().heightIn(min = 50.dp),
                  shape = RoundedCornerShape(14.dp),
                  colors = ButtonDefaults.buttonColors(
                      containerColor = SvitloTheme.colors.Accent,
                      contentColor = SvitloTheme.colors.OnAccent,
                  ),
                  contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
              ) {
                  Text("◎  Знайти мою чергу за геолокацією", fontWeight = FontWeight.Bold)
              }
              Spacer(Modifier.height(8.dp))
              // The 48dp minimum here is 2dp below the primary button's, and the border colour
              // comes from the composition local.
              OutlinedButton(
                  onClick = onAddAddressClick,
                  modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                  shape = RoundedCornerShape(14.dp),
                  border = BorderStroke(1.dp, LocalSvitloColors.current.BorderLight),
                  contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
              ) {
                  Text("✏️  Або додати адресу вручну", fontWeight = FontWeight.Bold)
              }
          }
      }
      else -> {
          // The compact variant paints a left-to-right gradient, from AccentSoft at 45% alpha to
          // transparent, under the 14dp padding across the full width.
          Column(
              modifier = Modifier
                  .fillMaxWidth()
                  .background(
                      Brush.horizontalGradient(
                          listOf(SvitloTheme.colors.AccentSoft.copy(alpha = 0.45f), Color.Transparent)
                      )
                  )
                  .padding(14.dp),
          ) {
              Row(verticalAlignment = Alignment.CenterVertically) {
                  // The 34dp tile leaves 8dp around the 18dp icon and, unlike the large variant's
                  // tile, has no border.
                  Box(
                      modifier = Modifier.size(34.dp).clip(RoundedCornerShape(10.dp))
                          .background(SvitloTheme.colors.AccentSoft),
                      contentAlignment = Alignment.Center,
                  ) {
                      Icon(
                          Icons.Rounded.Coffee,
                          contentDescription = null,
                          tint = SvitloTheme.colors.Accent,
                          modifier = Modifier.size(18.dp),
                      )
                  }
                  Spacer(Modifier.width(10.dp))
                  Text(
                      "Без реклами · підтримка проєкту",
                      color = SvitloTheme.colors.TextPrimary,
                      fontSize = 14.sp,
                      fontWeight = FontWeight.Bold,
                  )
              }
              Spacer(Modifier.height(7.dp))
              // The 12.2sp size and 17.5sp line height are fractional values, passed as Double
              // through the sp extension.
              Text(
                  "Ми свідомо залишаємо додаток чистим і безкоштовним. " +
                      "Якщо «Світло Дніпро» допомагає вам щодня — підтримайте сервери та розвиток.",
                  color = SvitloTheme.colors.TextSecondary,
                  fontSize = 12.2.sp,
                  lineHeight = 17.5.sp,
              )
              Spacer(Modifier.height(10.dp))
              // Both buttons take weight(1f), so they split equally the width left after the 8dp
              // gap: a 300dp row gives each 146dp. Top alignment keeps them level at the top if
              // one label wraps and makes its button taller.
              Row(
                  modifier = Modifier.fillMaxWidth(),
                  horizontalArrangement = Arrangement.spacedBy(8.dp),
                  verticalAlignment = Alignment.Top,
              ) {
                  // 10dp of padding on every side, smaller than the full card's 16 by 12, leaves
                  // more room for the label in a half-width button.
                  Button(
                      onClick = onGeoQuickStart,
                      modifier = Modifier.weight(1f).heightIn(min = 44.dp),
                      shape = RoundedCornerShape(12.dp),
                      colors = ButtonDefaults.buttonColors(
                          containerColor = SvitloTheme.colors.Accent,
                          contentColor = SvitloTheme.colors.OnAccent,
                      ),
                      contentPadding = PaddingValues(10.dp),
                  ) {
                      Text("Монобанка", fontWeight = FontWeight.Bold, fontSize = 13.sp)
                  }
                  // Its border is Green at 55% alpha, unlike the BorderLight border in the full
                  // card.
                  OutlinedButton(
                      onClick = onAddAddressClick,
                      modifier = Modifier.weight(1f).heightIn(min = 44.dp),
                      shape = RoundedCornerShape(12.dp),
                      border = BorderStroke(1.dp, SvitloTheme.colors.Green.copy(alpha = 0.55f)),
                      contentPadding = PaddingValues(10.dp),
                  ) {
                      Text("Приват24", fontWeight = FontWeight.Bold, fontSize = 13.sp)
                  }
              }
          }
      }
    }
    }
}

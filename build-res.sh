# Resources: unpacks each AAR's res/ and manifest, then Debian's aapt makes R (app R package com.prirevio.m_servicer,
# the AARs' packages and the project's other R packages) and the resource table that Robolectric loads.
set -e
T=${1:-target}; rm -rf $T/aar-res; mkdir -p $T/aar-res $T/generated-sources/r $T/test-classes/com/android/tools
S=""
for f in $T/aar/*.aar; do n=$(basename $f .aar); mkdir -p $T/aar-res/$n; (cd $T/aar-res/$n && jar xf ../../aar/$n.aar res AndroidManifest.xml); [ -d $T/aar-res/$n/res ] && S="$S -S $T/aar-res/$n/res"; done
sed -i -E 's|<id name="([^"]+)"\s*/>|<item type="id" name="\1"/>|g' $T/aar-res/*/res/values*/*.xml
P=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar-res/*/AndroidManifest.xml | sort -u | paste -sd:)
# R packages the project's code imports that have no R.java in the tree (those with one keep their ids, see res/values/public.xml)
OWN=com.cydetec.sdk.chatui:com.cydetec.sdk.uc:com.cydetec.imageselector:com.cydetec.photocollection:com.cydetec.alliance.share:com.cydetec.common.ui:com.cydetec.sdk.analytics.visualmapping:com.cydetec.lib.network:com.ke.crashly.globalinfo:com.cydetec.common.browser:com.cydetec.ljlog:com.ke.imagepicker:com.cydetec.qrcode:com.ke.flutterrunner
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $S \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ \
  --custom-package com.prirevio.m_servicer --extra-packages $P:$OWN
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.prirevio.m_servicer\n' "$(cd $T && pwd)/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties

#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar-files, merges its classes into target/classes
# (leaving out META-INF and module-info.class), then builds R.java for the app and every AAR package
# and the resource package target/resources.ap_ with Debian's aapt.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
python3 - "$target" <<'PY'
import sys, os, zipfile, io
target = sys.argv[1]
classes = os.path.join(target, "classes")
for f in sorted(os.listdir(os.path.join(target, "aar-files"))):
    if not f.endswith(".aar"):
        continue
    src = os.path.join(target, "aar-files", f)
    out = os.path.join(target, "aars", f[:-4])
    stamp = os.path.join(out, ".unpacked")
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(src):
        continue
    with zipfile.ZipFile(src) as z:
        z.extractall(out)
        jars = [n for n in z.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
        for j in jars:
            with zipfile.ZipFile(io.BytesIO(z.read(j))) as cj:
                for n in cj.namelist():
                    if n.startswith("META-INF/") or n.endswith("module-info.class") or n.endswith("/"):
                        continue
                    cj.extract(n, classes)
    open(stamp, "w").close()
PY
res=(-S "$base/src/main/res")
pkgs=()
for d in "$target"/aars/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs+=("$p")
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I "$target/android-link.jar" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra"

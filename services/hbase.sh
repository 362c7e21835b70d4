#!/usr/bin/env bash
# Runs services/hbase/HBaseTable.java against the local HBase that services.sh started, e.g.
#   services/hbase.sh get A_BA_METER_ENERGY_MINUTE 3000001_2024-05-02_01
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
exec java --add-opens=java.base/java.nio=ALL-UNNAMED --add-opens=java.base/java.lang=ALL-UNNAMED \
  -cp "$here/.run/hbase/conf:$(cat "$here/.run/hbase.cp")" "$here/hbase/HBaseTable.java" "$@"

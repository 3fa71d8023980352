#!/usr/bin/env python3
"""Unpacks each AAR that the libs module copied (libs/target/aar-files) into libs/target/aars/NAME,
and merges its classes.jar and libs/*.jar into libs/target/classes, the module's output."""
import io
import os
import shutil
import zipfile

LIBS = os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), 'libs', 'target')
SKIP = ('META-INF/MANIFEST.MF',)

shutil.rmtree(os.path.join(LIBS, 'aars'), ignore_errors=True)
classes = os.path.join(LIBS, 'classes')
os.makedirs(classes, exist_ok=True)
for file in sorted(os.listdir(os.path.join(LIBS, 'aar-files'))):
    out = os.path.join(LIBS, 'aars', file[:-len('.aar')])
    with zipfile.ZipFile(os.path.join(LIBS, 'aar-files', file)) as aar:
        aar.extractall(out)
        for name in aar.namelist():
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                with zipfile.ZipFile(io.BytesIO(aar.read(name))) as jar:
                    for entry in jar.namelist():
                        if not entry.endswith('/') and entry not in SKIP and not entry.endswith(('.SF', '.RSA')):
                            path = os.path.join(classes, entry)
                            os.makedirs(os.path.dirname(path), exist_ok=True)
                            with open(path, 'wb') as f:
                                f.write(jar.read(entry))

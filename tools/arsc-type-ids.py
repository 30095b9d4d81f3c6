#!/usr/bin/env python3
"""Gives the resource table the type ids that R.java was made with.

R.java numbers its types alphabetically (anim 0x01, array 0x02, attr 0x03, ...), while Debian's
aapt insists that type 0x01 is attr. So res/values/public.xml pins attr on 0x01 and anim on 0x03,
and this swaps the two type ids in resources.arsc afterwards (the type string pool and the id of
every typeSpec and type chunk). No compiled XML refers to an anim or an attr of the app, so
nothing else needs to change.

Usage: arsc-type-ids.py <package.ap_>
"""
import struct, sys, zipfile

SWAP = {1: 3, 3: 1}


def patch(arsc):
    data = bytearray(arsc)
    _, table_header_size, _ = struct.unpack_from('<HHI', data, 0)
    pos = table_header_size
    while pos < len(data):
        chunk_type, header_size, size = struct.unpack_from('<HHI', data, pos)
        if chunk_type == 0x0200:  # package
            type_strings = struct.unpack_from('<I', data, pos + 8 + 4 + 256)[0]
            pool = pos + type_strings
            pool_header_size = struct.unpack_from('<H', data, pool + 2)[0]
            offsets = pool + pool_header_size
            first = struct.unpack_from('<I', data, offsets)[0]
            third = struct.unpack_from('<I', data, offsets + 8)[0]
            struct.pack_into('<I', data, offsets, third)
            struct.pack_into('<I', data, offsets + 8, first)
            inner = pos + header_size
            while inner < pos + size:
                inner_type, _, inner_size = struct.unpack_from('<HHI', data, inner)
                if inner_type in (0x0201, 0x0202) and data[inner + 8] in SWAP:
                    data[inner + 8] = SWAP[data[inner + 8]]
                inner += inner_size
        pos += size
    return bytes(data)


def main(path):
    with zipfile.ZipFile(path) as z:
        entries = [(info, z.read(info.filename)) for info in z.infolist()]
    with zipfile.ZipFile(path, 'w') as z:
        for info, content in entries:
            if info.filename == 'resources.arsc':
                content = patch(content)
            z.writestr(info, content)


if __name__ == '__main__':
    main(sys.argv[1])
